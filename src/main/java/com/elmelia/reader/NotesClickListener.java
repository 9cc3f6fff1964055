/*
 * Opens the notes list for a tapped chapter row. It finds the row's ChapterItem and asks
 * UpdateChecker whether feature 11 is enabled, which may show its own prompt. It then starts
 * ChapterNotesList with the book, chapter and database details as extras.
 */
package com.elmelia.reader;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class NotesClickListener implements View.OnClickListener {
	final ChapterListAdapter adapter;

	NotesClickListener(ChapterListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens when the list has four levels.
		if (adapter.chapterList.levels != 4) {
			// The clicked view sits inside the row, so its parent is used to find the row
			// position.
			int position = adapter.chapterList.listView.getPositionForView((View) v.getParent());

			final ChapterItem item = (ChapterItem) adapter.chapterList.chapters.get(position);
			if (item != null) {
				if (MyApp.updateChecker.checkFeature(11, adapter.chapterList.context, true)) {
					Intent intent = new Intent(adapter.chapterList.context, ChapterNotesList.class);
					intent.putExtra("ChapterNumber", String.valueOf(item.chapterNumber));
					intent.putExtra("BookID", ChapterList.bookId);
					intent.putExtra("BookAbbrev", adapter.chapterList.database.getBookField(ChapterList.bookId,"web_abbrev"));
					intent.putExtra("SongNo", adapter.chapterList.songId);
					intent.putExtra("Language", adapter.chapterList.database.language);
					intent.putExtra("DBtype", adapter.chapterList.database.collection);
					int levels = adapter.chapterList.database.getLevelsById(ChapterList.bookId);
					intent.putExtra("Levels", levels);
					// For a four-level book the song number prefixes the chapter: songId 7 and
					// chapter 3 give "7.3"; otherwise the result is just "3".
					String fullChapterNo = levels == 4 ? adapter.chapterList.songId + "." : "";
					fullChapterNo += String.valueOf(item.chapterNumber);
					intent.putExtra("FullChapterNumber", fullChapterNo);
					try {
						adapter.chapterList.startActivity(intent);
					} catch (Exception e) {
						// A failed launch shows "Err25: " followed by the exception message.
						Toast.makeText(adapter.chapterList.getApplicationContext(), "Err25: "
							+ e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
}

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
		if (adapter.chapterList.levels != 4) {
			int position = adapter.chapterList.listView.getPositionForView((View) v.getParent());

			final ChapterItem item = (ChapterItem) adapter.chapterList.chapters.get(position);
			if (item != null) {
				if (MyApp.updateChecker.checkFeature(11, adapter.chapterList.context, true)) {
					Intent in = new Intent(adapter.chapterList.context, ChapterNotesList.class);
					in.putExtra("ChapterNumber", String.valueOf(item.chapterNumber));
					in.putExtra("BookID", ChapterList.bookId);
					in.putExtra("BookAbbrev", adapter.chapterList.database.getBookField(ChapterList.bookId,"web_abbrev"));
					in.putExtra("SongNo", adapter.chapterList.songId);
					in.putExtra("Language", adapter.chapterList.database.language);
					in.putExtra("DBtype", adapter.chapterList.database.collection);
					int levels = adapter.chapterList.database.getLevelsById(ChapterList.bookId);
					in.putExtra("Levels", levels);
					String fullChapterNo = levels == 4 ? adapter.chapterList.songId + "." : "";
					fullChapterNo += String.valueOf(item.chapterNumber);
					in.putExtra("FullChapterNumber", fullChapterNo);
					try {
						adapter.chapterList.startActivity(in);
					} catch (Exception e) {
						Toast.makeText(adapter.chapterList.getApplicationContext(), "Err25: "
							+ e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
}

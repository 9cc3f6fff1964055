/*
 * Handles the font increase and decrease items of the chapter list's popup menu by changing
 * chapterList.fontSize, storing it as a string preference and having the adapter redraw the rows.
 */
package com.elmelia.reader;

import android.view.MenuItem;

class FontSizeMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
	final ChapterList chapterList;

	FontSizeMenuListener(ChapterList chapterList) {
		this.chapterList = chapterList;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean processed = false;
		switch (item.getItemId()) {
			case R.id.tmenu_font_inc:
				processed = true;
				chapterList.fontSize++;
				// The key ends with the list's level count, so each level keeps its own size; for
				// example, levels 2 uses "PrefListOfChaptersFontSize_LEV2".
				MyApp.prefs.edit()
					.putString("PrefListOfChaptersFontSize_LEV" + chapterList.levels,
							String.valueOf(chapterList.fontSize))
					.commit();
				chapterList.adapter.notifyDataSetChanged();
				break;
			case R.id.tmenu_font_dec:
				processed = true;
				// The size never drops below 1; at 1 the unchanged value is still saved.
				if (chapterList.fontSize > 1)
					chapterList.fontSize--;
				MyApp.prefs.edit()
					.putString("PrefListOfChaptersFontSize_LEV" + chapterList.levels,
							String.valueOf(chapterList.fontSize))
					.commit();
				chapterList.adapter.notifyDataSetChanged();
				break;
		}

		return processed;
	}
}

/*
 * When a Dictionary result is tapped, reads the "link" column of the row at that position and
 * hands it to the dictionary's openLink.
 */
package com.elmelia.reader;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class DictionaryItemClickListener implements AdapterView.OnItemClickListener {
	final Dictionary dictionary;

	DictionaryItemClickListener(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	public void onItemClick(AdapterView listView, View view, int position, long id) {
		Cursor cursor = (Cursor) listView.getItemAtPosition(position);

		String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));

		dictionary.openLink(link);
	}
}

/*
 * Turns a Dictionary suggestion row into the text placed in the input field, using the row's
 * "name" column; getColumnIndexOrThrow throws if the cursor lacks that column.
 */
package com.elmelia.reader;

import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

class DictionaryCursorConverter implements SimpleCursorAdapter.CursorToStringConverter {
	final Dictionary dictionary;

	DictionaryCursorConverter(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	public String getName(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndexOrThrow("name"));
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		return getName(cursor);
	}
}

/*
 * Answers Dictionary's autocomplete filtering by passing the typed text, or null when there is
 * none, together with the dictionary's mode to the current book source's queryAutoComplete.
 */
package com.elmelia.reader;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class DictionaryFilterQuery implements FilterQueryProvider {
	final Dictionary dictionary;

	DictionaryFilterQuery(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
		String query;
		query = null;

		if (constraint != null) {
			query = constraint.toString();
		}
		return MyApp.getCurrentBookSource().queryAutoComplete(query, dictionary.mode);
	}
}

/*
 * Binds Dictionary result columns into TextViews. The name and txtname columns go in as plain
 * text, while the word column, and in MODE_WORD the wordt column, are rendered from HTML. item_no
 * extends the text already in the view, and returning false for any other column lets
 * SimpleCursorAdapter apply its default binding.
 */
package com.elmelia.reader;

import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

class DictionaryViewBinder implements SimpleCursorAdapter.ViewBinder {
	final Dictionary dictionary;

	DictionaryViewBinder(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		boolean ret = true;

		try {
			// getColumnIndex gives -1 for an absent column, which never equals a real columnIndex,
			// so missing columns fall through to the next test.
			int nameColumn = cursor.getColumnIndex("name");
			TextView tv = (TextView) view;
			if (columnIndex == nameColumn) {
				tv.setText(cursor.getString(nameColumn));
				return ret;
			}

			int wordColumn = cursor.getColumnIndex("word");
			if (columnIndex == wordColumn) {
				tv.setText((Html.fromHtml(cursor.getString(wordColumn))));
			} else {

				if ((dictionary.mode == Dictionary.MODE_WORD)) {
					int wordtColumn = cursor.getColumnIndex("wordt");
					if (columnIndex == wordtColumn) {
						tv.setText((Html.fromHtml(cursor.getString(wordtColumn))));
						return ret;
					}

				}

				int txtnameColumn = cursor.getColumnIndex("txtname");
				if (columnIndex == txtnameColumn) {
					tv.setText(cursor.getString(txtnameColumn));
				} else {

					int itemNoColumn = cursor.getColumnIndex("item_no");
					if (columnIndex == itemNoColumn) {
						String itemNo = cursor.getString(itemNoColumn);
						// Appends to what the view already shows: text "Gen 1" with item_no 3
						// becomes "Gen 1, phr 3".
						tv.setText(Html.fromHtml(tv.getText() + ", phr " + itemNo));
					} else {
						ret = false;
					}
				}

			}

		}
		catch (Exception e) {
			// Any failure appears as a long toast, and the column is reported as unbound.
			String errorMessage = "Error: " + e.getMessage();
			Toast.makeText(dictionary.getApplicationContext(), errorMessage, Toast.LENGTH_LONG)
				.show();

			e.printStackTrace();

			ret = false;
		}

		return ret;
	}
}

package com.elmelia.reader;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of TagList's add-tag dialog: stores a non-blank name as a new tag and refreshes the list.
 */
class TagListAddTagOkListener implements DialogInterface.OnClickListener {
	final TagList tagList;
	final EditText input;

	TagListAddTagOkListener(TagList tagList, EditText input) {
		this.tagList = tagList;
		this.input = input;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Trimmed first, so a name of only spaces counts as empty and is not stored.
		String name = input.getText().toString().trim();
		if (!name.equals("")) {
			MyApp.userData.addTag(name);
			// Refreshed only after the tag is stored, so the new tag appears in the list.
			tagList.refreshTags();
		}
	}
}

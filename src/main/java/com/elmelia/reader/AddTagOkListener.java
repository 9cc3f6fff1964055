package com.elmelia.reader;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of TagEdit's add-tag dialog: stores a non-blank name as a new tag and reloads the list.
 */
class AddTagOkListener implements DialogInterface.OnClickListener {
	final TagEdit tagEdit;
	final EditText input;

	AddTagOkListener(TagEdit tagEdit, EditText input) {
		this.tagEdit = tagEdit;
		this.input = input;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Trimmed first, so input of only spaces counts as empty and no blank tag is stored.
		String name = input.getText().toString().trim();
		if (!name.equals("")) {
			MyApp.userData.addTag(name);
			// The list is reloaded only after a store, so it then shows the new tag.
			tagEdit.loadTags();
		}
	}
}

package com.elmelia.reader;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of TagList's rename dialog: gives the selected tag the non-blank new name and refreshes the
 * list.
 */
class RenameTagOkListener implements DialogInterface.OnClickListener {
	final TagList tagList;
	final EditText input;

	RenameTagOkListener(TagList tagList, EditText input) {
		this.tagList = tagList;
		this.input = input;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Leading and trailing spaces are dropped, so a name of only spaces counts as empty.
		String name = input.getText().toString().trim();
		if (!name.equals("")) {
			// selectedTag must be set before the dialog is shown; it names the tag to rename.
			MyApp.userData.renameTag(tagList.selectedTag.id, name);
			tagList.refreshTags();
		}
	}
}

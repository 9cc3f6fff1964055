package com.elmelia.reader;

import android.view.View;

/**
 * The OK button of TagEdit: attaches the chosen tags to the note and closes.
 */
class SaveTagsClickListener implements View.OnClickListener {
	final TagEdit tagEdit;

	SaveTagsClickListener(TagEdit tagEdit) {
		this.tagEdit = tagEdit;
	}

	@Override
	public void onClick(View v) {
		// Tags are written before finish, so the caller returns to a note whose tags are already
		// stored.
		tagEdit.saveTags();
		tagEdit.finish();
	}
}

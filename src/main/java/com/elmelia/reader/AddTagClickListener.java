package com.elmelia.reader;

import android.view.View;

/**
 * The "Add tag" button of TagEdit: opens the dialog for a new tag name.
 */
class AddTagClickListener implements View.OnClickListener {
	final TagEdit tagEdit;

	AddTagClickListener(TagEdit tagEdit) {
		this.tagEdit = tagEdit;
	}

	@Override
	public void onClick(View v) {
		// TagEdit builds the dialog; this listener only triggers it.
		tagEdit.showAddTagDialog();
	}
}

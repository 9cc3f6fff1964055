package com.elmelia.reader;

import android.view.View;

/**
 * The Cancel button of TagEdit: closes without attaching any tag.
 */
class CancelTagsClickListener implements View.OnClickListener {
	final TagEdit tagEdit;

	CancelTagsClickListener(TagEdit tagEdit) {
		this.tagEdit = tagEdit;
	}

	@Override
	public void onClick(View v) {
		// Closes TagEdit at once; this listener itself stores nothing.
		tagEdit.finish();
	}
}

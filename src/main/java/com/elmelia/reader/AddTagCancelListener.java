package com.elmelia.reader;

import android.content.DialogInterface;

/**
 * Cancel of TagEdit's add-tag dialog; nothing is stored.
 */
class AddTagCancelListener implements DialogInterface.OnClickListener {
	final TagEdit tagEdit;

	AddTagCancelListener(TagEdit tagEdit) {
		this.tagEdit = tagEdit;
	}

	/**
	 * Unlike AddTagOkListener, this calls neither addTag nor loadTags, so the list stays as shown.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do; the dialog just closes.
	}
}

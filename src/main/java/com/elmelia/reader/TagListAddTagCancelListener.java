package com.elmelia.reader;

import android.content.DialogInterface;

/**
 * Cancel of TagList's add-tag dialog; nothing is stored.
 */
class TagListAddTagCancelListener implements DialogInterface.OnClickListener {
	final TagList tagList;

	TagListAddTagCancelListener(TagList tagList) {
		this.tagList = tagList;
	}

	/**
	 * Cancelling stores nothing, so the tag list needs no refresh.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do; the dialog just closes.
	}
}

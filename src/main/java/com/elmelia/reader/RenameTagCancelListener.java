package com.elmelia.reader;

import android.content.DialogInterface;

/**
 * Cancel of TagList's rename dialog; nothing is stored.
 */
class RenameTagCancelListener implements DialogInterface.OnClickListener {
	final TagList tagList;

	RenameTagCancelListener(TagList tagList) {
		this.tagList = tagList;
	}

	/**
	 * Any text typed into the dialog is discarded; no rename takes place.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do; the dialog just closes.
	}
}

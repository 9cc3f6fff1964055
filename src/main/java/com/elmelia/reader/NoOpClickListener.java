package com.elmelia.reader;

import android.content.DialogInterface;

/**
 * Negative button that does nothing; the dialog just closes.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {

	/**
	 * Left empty: an AlertDialog closes itself after any button click.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}

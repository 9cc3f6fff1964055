/*
 * Forwards the clicked dialog row index to Central.switchDatabase, which decides what that index
 * selects.
 */
package com.elmelia.reader;

import android.content.DialogInterface;

class ItemClickListener implements DialogInterface.OnClickListener {
	final Central central;

	ItemClickListener(Central central) {
		this.central = central;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		central.switchDatabase(which);
	}
}

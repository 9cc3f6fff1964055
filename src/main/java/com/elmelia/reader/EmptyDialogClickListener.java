package com.elmelia.reader;

import android.content.DialogInterface;

/**
 * Used where a dialog button only needs to close the dialog.
 */
class EmptyDialogClickListener implements DialogInterface.OnClickListener 
{
	final Central central;

	EmptyDialogClickListener(Central central) 
	{
		this.central = central;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do; the dialog just closes.
	}
}

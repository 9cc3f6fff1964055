package com.elmelia.reader;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {
	
	final ShowUpdateDialog owner;
	
	IgnoreClickListener(ShowUpdateDialog sud) {
		owner = sud;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// ignore the update for now
	}

}

/*
 * Holds the context, permission and request code of the rationale dialog and passes all three on
 * when the user confirms; the code lets the result callback match the answer.
 */
package com.elmelia.reader;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Positive button of the permission rationale: asks for the permission.
 */
class DialogActionListener implements DialogInterface.OnClickListener {
	final Context context;
	final String permission;
	final int requestCode;

	DialogActionListener(Context context, String permission, int requestCode) {
		this.context = context;
		this.permission = permission;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MyApp.requestPermission(context, permission, requestCode);
	}
}

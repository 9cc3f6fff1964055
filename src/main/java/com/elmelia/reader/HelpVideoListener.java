package com.elmelia.reader;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Closes the help dialog, as DismissDialogListener does, and opens the user's guide on the server
 * in the browser.
 */
class HelpVideoListener extends DismissDialogListener {

	HelpVideoListener(Central central, Dialog dialog) {
		super(central, dialog);
	}

	@Override
	public void onClick(View v) {
		// The dialog closes first, so it is gone even if opening the browser fails, which shows a
		// toast.
		super.onClick(v);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MyApp.elmeLiaServer + "/help/index.html"));
			central.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(central.context, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}

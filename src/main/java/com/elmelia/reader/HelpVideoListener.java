package com.elmelia.reader;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Closes the help dialog and opens the user's guide on the server in the browser.
 */
class HelpVideoListener implements View.OnClickListener {
	final Central central;
	final Dialog dialog;

	HelpVideoListener(Central central, Dialog dialog) {
		this.central = central;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MyApp.elmeLiaServer + "/help/index.html"));
			central.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(central.context, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}

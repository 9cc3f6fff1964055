package com.elmelia.reader;

import android.view.View;
import android.widget.Toast;

/**
 * Deletes the installed pack, then rebuilds the screen, which now shows the pack as not installed.
 */
class RemovePackClickListener implements View.OnClickListener {
	final ShowFileDetails details;

	RemovePackClickListener(ShowFileDetails details) {
		this.details = details;
	}

	@Override
	public void onClick(View v) {
		try {
			MyApp.dataManager.deleteDatabase(details.fileDetails.alias, details.fileDetails.lang);
			// recreate rebuilds the activity from the same intent, so showDetails runs again and
			// now finds no pack.
			details.recreate();
		} catch (Exception e) {
			Toast.makeText(details, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
}

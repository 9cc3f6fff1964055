/*
 * Click listener on the pack details screen that hands the shown pack's details to LoadDatabase so
 * the pack is fetched again.
 */
package com.elmelia.reader;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Downloads the pack again in update mode, which replaces the installed one.
 */
class UpdatePackClickListener implements View.OnClickListener {
	final ShowFileDetails details;

	UpdatePackClickListener(ShowFileDetails details) {
		this.details = details;
	}

	@Override
	public void onClick(View v) {
		Intent importDatabase = new Intent(details, LoadDatabase.class);
		// UpdateMode 1 is the flag LoadDatabase receives for an update, and FileDetails carries
		// the pack description shown on this screen.
		importDatabase.putExtra("UpdateMode", 1);
		importDatabase.putExtra("FileDetails", details.fileDetails);
		try {
			details.startActivity(importDatabase);
		} catch (Exception e) {
			Toast.makeText(details, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}

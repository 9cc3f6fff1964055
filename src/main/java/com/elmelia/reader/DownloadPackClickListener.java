package com.elmelia.reader;

import android.Manifest;
import android.view.View;

/**
 * Installs the pack once storage may be written; otherwise the permission is asked for (code 100)
 * and onRequestPermissionsResult starts the install.
 */
class DownloadPackClickListener implements View.OnClickListener {
	final ShowFileDetails details;

	DownloadPackClickListener(ShowFileDetails details) {
		this.details = details;
	}

	@Override
	public void onClick(View v) {
		// A false result means the request is pending; the install then waits for the result
		// callback with code 100.
		if (MyApp.checkPermission(details, Manifest.permission.WRITE_EXTERNAL_STORAGE, 100,
				"Packs are saved in the device storage."))
			details.startLoadDatabase();
	}
}

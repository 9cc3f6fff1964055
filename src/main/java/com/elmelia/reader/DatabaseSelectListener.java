package com.elmelia.reader;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

/**
 * Switches the current book source to the chosen database and restarts Central on success.
 */
class DatabaseSelectListener implements DialogInterface.OnClickListener {
	final Central central;

	DatabaseSelectListener(Central central) {
		this.central = central;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String collection = MyApp.getCurrentBookSource().collection;
		// which is the clicked row, so languages must be in the same order as the items shown in
		// the dialog.
		if (MyApp.dataManager.selectDatabase(collection, (String) central.languages.get(which), 2)) {
			Intent intent = new Intent(central.context, Central.class);
			// Clears activities above an existing Central so the restart does not stack a second
			// copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			central.startActivity(intent);
		}else {
			Toast.makeText(central.context, "This database is not available", Toast.LENGTH_LONG).show();
		}
	}
}

/*
 * Opens the server's what's-new page in a browser and picks a Russian variant when the data
 * manager reports Russian content.
 */
package com.elmelia.reader;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class WhatsNewListener implements DialogInterface.OnClickListener {
	final Central central;

	WhatsNewListener(Central central) {
		this.central = central;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The suffix selects the page, e.g. "-rus" gives "/whats-new-rus.html", otherwise
		// "/whats-new.html".
		String suffix = "";
		if (MyApp.dataManager.hasRussian()) {
			suffix = "-rus";
		}

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MyApp.elmeLiaServer + "/whats-new" + suffix + ".html"));
		central.startActivity(browserIntent);
	}
}

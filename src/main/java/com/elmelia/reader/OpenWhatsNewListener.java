/*
 * Handles the update prompt's neutral button by opening the release-notes page in a browser. When
 * any registered database is Russian, it adds "-rus" to pick the Russian page. It reaches the
 * context through the dialog's checker.
 */
package com.elmelia.reader;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenWhatsNewListener implements DialogInterface.OnClickListener {
	
	final ShowUpdateDialog owner;
	
	OpenWhatsNewListener(ShowUpdateDialog updateDialog) {
		owner = updateDialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String language = "";
		if (MyApp.dataManager.hasRussian())
			language = "-rus";
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://reader-app.example/whats-new" + language + ".html"));
		owner.owner.context.startActivity(intent);
	}
	
}

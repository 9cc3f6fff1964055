package com.elmelia.reader;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the user's guide on the server in the browser.
 */
class HowToClickListener implements View.OnClickListener {
	final ShowDownloadableFiles owner;

	HowToClickListener(ShowDownloadableFiles owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// This is the same page HelpVideoListener opens: the server root plus /help/index.html.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MyApp.elmeLiaServer + "/help/index.html"));
		owner.startActivity(browserIntent);
	}
}

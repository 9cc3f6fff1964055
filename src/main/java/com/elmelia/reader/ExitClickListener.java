/*
 * Exit button handler for AcceptEULA: it finishes that screen and starts Startup with
 * FLAG_ACTIVITY_CLEAR_TOP and an "EXIT" extra set to true, so activities above an existing Startup
 * are cleared.
 */
package com.elmelia.reader;

import android.content.Intent;
import android.view.View;

class ExitClickListener implements View.OnClickListener {
	final AcceptEULA activity;

	ExitClickListener(AcceptEULA activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
		Intent intent = new Intent(activity.getApplicationContext(), Startup.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXIT", true);
		activity.startActivity(intent);
	}
}

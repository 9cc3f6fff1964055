/*
 * Button listener that closes the subscription screen by finishing its SubscriptionManager
 * activity, leaving the selection as it is.
 */
package com.elmelia.reader;

import android.view.View;

/**
 * Closes the subscription screen.
 */
class SubscriptionCancelListener implements View.OnClickListener {
	final SubscriptionManager manager;

	SubscriptionCancelListener(SubscriptionManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
		manager.finish();
	}
}

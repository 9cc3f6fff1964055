package com.elmelia.reader;

import android.view.View;

/**
 * Keeps the current selection and asks the licence server again; the rows are rebuilt from its
 * answer.
 */
class SubscriptionOkListener implements View.OnClickListener {
	final SubscriptionManager manager;

	SubscriptionOkListener(SubscriptionManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
		// The selection is stored before the refresh starts, so it is already in place when the
		// refresh runs.
		manager.selectionCode = manager.buildSelectionString();
		manager.refreshInBackground();
	}
}

package com.elmelia.reader;

import android.os.AsyncTask;

/**
 * Asks the licence server for the user's features in the background, then rebuilds the
 * subscription rows.
 */
class LoadSubscriptionsTask extends AsyncTask<Void, Void, Integer> {
	final SubscriptionManager manager;

	LoadSubscriptionsTask(SubscriptionManager manager) {
		this.manager = manager;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// Failures are only logged and 1 is always returned, so onPostExecute still runs and the
		// rows are rebuilt.
		try {
			MyApp.updateChecker.sendStats(false);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Runs on the UI thread after doInBackground, so the dialog and the list may be touched
		// here.
		manager.progressDialog.dismiss();
		manager.loadItems();
	}
}

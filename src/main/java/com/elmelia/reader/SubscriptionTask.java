/*
 * Runs a stats exchange off the main thread and then opens SubscriptionManager. doInBackground
 * calls sendStats(false), which saves state on the worker thread. onPostExecute then saves again
 * on the main thread, dismisses the progress dialog and starts the activity.
 */
package com.elmelia.reader;

import android.content.Intent;
import android.os.AsyncTask;

class SubscriptionTask extends AsyncTask<Void, Void, Integer> {

	final UpdateChecker checker;

	SubscriptionTask(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Integer runCheck(Void... arg0) {
		try {
			checker.sendStats(false);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Always 1: a failed exchange is only logged, and the subscription screen still opens.
		return 1;
	}

	protected void onFinished(Integer result) {
		super.onPostExecute(result);

		MyApp.updateChecker.saveState();
		checker.progressDialog.dismiss();

		Intent i = new Intent(checker.context, SubscriptionManager.class);
		// NEW_TASK lets the start succeed when context is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		checker.context.startActivity(i);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return runCheck(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onFinished(result);
	}
}

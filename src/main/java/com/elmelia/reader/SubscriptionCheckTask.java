/*
 * Runs sendStats(true) on a worker thread. Afterwards, on the UI thread, it saves the checker
 * state, dismisses Central's progress dialog and opens SubscriptionManager. A failure is reported
 * in a toast, and the task still returns 1 so the post step runs.
 */
package com.elmelia.reader;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

// Activates the subscription in the background, then opens the subscription screen
class SubscriptionCheckTask extends AsyncTask<Void, Void, Integer> 
{
	final Central central;

	SubscriptionCheckTask(Central central) 
	{
		super();
		this.central = central;
	}

	@Override
	protected Integer doInBackground(Void... voids) 
	{
		try
		{
			MyApp.updateChecker.sendStats(true);
		}
		catch(Exception e)
		{
			String msg = "Error20: " + e.getMessage();
			// The toast is shown on the UI thread.
			central.runOnUiThread(() -> Toast.makeText(central.getApplicationContext(), msg, Toast.LENGTH_LONG).show());
			e.printStackTrace();
		}

		return 1;
	}

	@Override
    protected void onPostExecute(Integer result) 
    {
    	super.onPostExecute(result);
    	
    	MyApp.updateChecker.saveState();
    	
    	// The caller must have set central.progressDialog before executing the task; a null dialog
    	// here throws.
    	central.progressDialog.dismiss();
        
        Intent i = new Intent(central.context, SubscriptionManager.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        central.startActivity(i);
    }
	
	@Override
    protected void onPreExecute() 
    {
		super.onPreExecute();
    }
}

/*
 * Runnable posted when starting the text activity for a resolved link fails; shows a fixed long
 * error toast.
 */
package com.elmelia.reader;

import android.widget.Toast;

class OpenTextErrorToast implements Runnable {
	final LinkResolveTask task;

	OpenTextErrorToast(LinkResolveTask tsk) {
		task = tsk;
	}

    @Override
    public void run() {
    	Toast toast = Toast.makeText(task.link.getApplicationContext(), "Error opening text", Toast.LENGTH_LONG);
        toast.show();
    } 
}

/*
 * Posted to the UI thread by LinkLoadTask when the link text is missing or too short; shows a
 * fixed long toast.
 */
package com.elmelia.reader;

import android.widget.Toast;

class LinkNotFoundToast implements Runnable {
	final LinkLoadTask task;

	LinkNotFoundToast(LinkLoadTask tsk) {
		task = tsk;
	}

    @Override
    public void run() {
    	Toast toast = Toast.makeText(task.link.getApplicationContext(), "Linked page not found", Toast.LENGTH_LONG);
        toast.show();
    } 
}

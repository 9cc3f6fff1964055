/*
 * Runnable shown when a link's target text is not found: it fills the string resource with the
 * link path and shows it as a long toast.
 */
package com.elmelia.reader;

import android.widget.Toast;

class LinkTextNotFoundToast implements Runnable {
	final LinkResolveTask task;

	LinkTextNotFoundToast(LinkResolveTask tsk) {
		task = tsk;
	}

    @Override
    public void run() {
        String message = String.format(MyApp.resources.getString(R.string.msg_LinkedTextNotFound), task.link.linkPath);
        Toast toast = Toast.makeText(task.link.getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.show();
    }
}

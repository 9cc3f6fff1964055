package com.elmelia.reader;

import android.content.Intent;
import android.os.AsyncTask;

/**
 * Finds the row a link points to and opens it in DisplayText.
 */
class LinkResolveTask extends AsyncTask {
	final DisplayLink link;
	
	LinkResolveTask(DisplayLink lnk) {
		link = lnk;
	}
	
	/* This method searches for link target	 */
	protected Integer resolveLinkTarget(Void... arg0) {
        // For links into another database, that database must be installed; otherwise the user is
        // offered a download.
        if (link.grScheme){
			Database db = MyApp.dataManager.findDatabase(link.grBook, link.grHost);
			if (db == null) {
				link.runOnUiThread(new LinkMissingDialog(this));
				return 0;
			}
            // The book segment is removed from the path before it is looked up in that database.
            link.linkPath = link.linkPath.replace("/"+link.grBook, "");
            link.linkRowId = db.findTextIdByRef(link.linkPath);
            
        } else {
            link.linkRowId = MyApp.getCurrentBookSource().findTextIdByRef(link.linkPath);
        }
		
		return 1;
	} 
	
	/* This method opens link target	 */
	protected void openLinkTarget(Integer result) {
        super.onPostExecute(result);        
        // A row id of 0 means the target was not found.
        // Result 0 means the database is missing: its download dialog is shown instead of a toast.
        if (link.linkRowId != 0) {
            Intent intent = new Intent(link, DisplayText.class);
            intent.putExtra("rowID", link.linkRowId);
            intent.putExtra("Language", link.grHost);
            intent.putExtra("DBType", link.grBook);
            try {
            	link.startActivity(intent);
            	// The link screen closes only when the text opened.
            	link.finish();
            } catch (Exception e) {
            	link.runOnUiThread(new OpenTextErrorToast(this));
            }
        } else if (result != 0) {
        	link.runOnUiThread(new LinkTextNotFoundToast(this));
        } 
        link.progressDialog.dismiss();
	}

    /* This method runs in background thread */
    @Override
    protected Object doInBackground(Object[] params) {
        return resolveLinkTarget();
    }
    
    /* This method runs in UI thread */
    @Override
	protected void onPostExecute(Object result) {
    	openLinkTarget((Integer) result); 
    }
}

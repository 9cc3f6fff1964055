/*
 * Serves as the entry screen that routes the user onward. It rescans the local databases and
 * reopens the last saved one. It then opens the terms screen, the main Central screen, or the
 * download list when no usable database exists. An "EXIT" extra makes it close at once without
 * doing any of this.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

public class Startup extends Activity {
	private Database database;
	private Context context;
	
	private void launchCentral()
	{
		Intent mIntent = new Intent(this, Central.class);
		try {                                                        
			startActivity(mIntent);
			// finish runs only when Central actually started; on failure a toast appears and this
			// screen stays open.
			finish();
		}catch(Exception e) {
			String msg = "Error: " + e.getMessage();
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			e.printStackTrace(); 
		}		                                                  
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Log.d("STARTUP", "StartUp::OnCreate()");
        
		boolean databaseIsReady = false;
		
    	if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        } else {
        
		MyApp.dataManager.scanDirectory("");
		MyApp.dataManager.closeActiveDatabase();
		database = MyApp.dataManager.loadSavedDatabase(MyApp.prefs);
		context = this;
		// The database is ready only when a saved one exists and passes its own check.
		if (database != null && database.checkDatabase())
			databaseIsReady = true;
		 
		// Terms come first: until they are accepted, neither Central nor the download list opens,
		// whatever the database state.
		if (!MyApp.hasAcceptedTerms())
		{
	        Intent intent = new Intent(context, AcceptEULA.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
		}
		else
		{
			
			if (databaseIsReady)
			{
				database.openDatabase();
				// An existing update checker reloads its saved state; otherwise a new one is built
				// from fixed values.
				if (MyApp.updateChecker != null)
				    MyApp.updateChecker.loadState();
				else
				    MyApp.updateChecker = new UpdateChecker("test user v2.1", "nook", "2.1");
				launchCentral();
	            // close this activity
	            finish();
			}
			else{
				
		        // With no usable database, the user is sent to choose and download content, and
		        // this screen is not finished here.
		        Intent intent = new Intent(context, ShowDownloadableFiles.class);
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
			}
		}
        }
	}
}

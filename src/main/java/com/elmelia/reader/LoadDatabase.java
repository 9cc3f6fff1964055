/*
 * Downloads a book database described by a PackInfo passed in the intent. onCreate reads the pack
 * details and update mode, shows the pack name, and keeps the screen on while the download runs.
 * It then takes the archived and unpacked sizes from the pack and calls startDatabaseLoad. That
 * method makes sure the base directory exists and a network is available, then runs
 * DatabaseDownloader with this activity. openCentral starts the main Central screen and finishes
 * this one, so back does not return here.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class LoadDatabase extends Activity {
	
	ProgressBar progressBar;
	TextView progressDescription;
    private TextView screenTitle;
	private Context context;
	PackInfo fileDetails;
	int maxProgress;
	/**
	 * Archived and unpacked sizes are parsed from the PackInfo strings in onCreate.
	 */
	int unpackedSize;
	int totalSize;
	String archiveDir = "";
	int updateMode=0;

final String getStringById(int resourceId) {
    android.content.res.Resources resources = getApplicationContext().getResources();
    return resources.getString(resourceId);
}

	private void startDatabaseLoad() {
		try {
			File dir= new File(MyApp.dataManager.getBasePath());
			boolean success=true;
			// mkdir creates only the last directory level, so the parent of the base path must
			// already exist.
			if (!dir.exists())
				success = dir.mkdir();

			if (!success) {
				throw new Error(getStringById(R.string.err_NoDir)+dir.getAbsolutePath());
			}

            // The network check comes after the directory step, so a missing directory is reported
            // first.
            if (!MyApp.isNetworkAvailable()) throw new Error(getStringById(R.string.err_noINet));

				archiveDir=dir.toString();
                DatabaseDownloader downloader = new DatabaseDownloader(this, this.context, fileDetails.downloadLink, archiveDir);

				downloader.execute();

		}catch (Throwable e) {
			String err=e.getMessage();
			Toast.makeText(this, err, Toast.LENGTH_LONG).show();
			e.printStackTrace();
			// The error is rethrown as an Error so that onCreate's catch finishes the activity.
			throw new Error(err);
		}	
	}

    final void openCentral() {
        Intent centralActivity = new Intent(this, Central.class);
        try {
            startActivity(centralActivity);
            // Finishing right after starting Central removes this screen from the back stack.
            finish();
        } 
        catch (Exception e) {
            String error="Error: "+e.getMessage();
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(R.layout.loading_database);
        try {
	        Intent intent = getIntent();
	        fileDetails = (PackInfo)intent.getSerializableExtra("FileDetails");
	        Bundle extra = intent.getExtras();
            // UpdateMode stays 0 when the intent carries no extras.
            if (extra!=null)
                updateMode=extra.getInt("UpdateMode");
	        // Without FileDetails nothing is set up or downloaded, and the layout stays empty.
	        if (fileDetails!=null) {
	        	context = this;
                progressBar = findViewById(R.id.progressBar);
                progressDescription = findViewById(R.id.progress_description);
                screenTitle = findViewById(R.id.screen_title);
                screenTitle.setText(fileDetails.name);
                ViewParent parent = progressDescription.getParent();
                if (parent!=null){
                    // Keeping the screen on through a parent view holds for as long as that view
                    // is shown.
                    if (parent instanceof View) {
                        ((View)parent).setKeepScreenOn(true);
                    }
                }
                maxProgress = Integer.valueOf(fileDetails.dbsizeArchived);
                unpackedSize = Integer.valueOf(fileDetails.dbsizeUnpacked);
                startDatabaseLoad();
         }
        }catch(Error e){
        	Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        	finish();
        }
    }

}

/*
 * Shows one downloadable pack, received as the "FileDetails" extra, and decides which of install,
 * update and remove are offered. onCreate reads the pack and calls showDetails only when it is
 * present. showDetails fills the text fields, wires the three buttons to their listeners and
 * compares the pack against the locally installed database. startLoadDatabase passes the same pack
 * on to LoadDatabase, and it also runs when the permission result for request 100 comes back
 * granted.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class ShowFileDetails extends Activity {
	PackInfo fileDetails; // for saving file's details
	Context context;
	/**
	 * Needs fileDetails set and the layout inflated first, since every field lookup and read
	 * assumes both.
	 */
	final void showDetails() {
		try
		{
			TextView tvName = findViewById(R.id.gbname);
			TextView tvLang = findViewById(R.id.gblang);
			TextView tvDesc = findViewById(R.id.gbDesc);
			TextView tvWhatsnew = findViewById(R.id.gbWhatsNew);
			TextView tvVersion = findViewById(R.id.gbversion);
			TextView tvStatus = findViewById(R.id.gbstatus);
			TextView tvDate = findViewById(R.id.gbdate);
			
			Button btnInstall = findViewById(R.id.btnDownloadPack);
			btnInstall.setOnClickListener(new DownloadPackClickListener(this));
			Button btnRemove = findViewById(R.id.btnRemovePack);
			btnRemove.setOnClickListener(new RemovePackClickListener(this));
			Button btnUpdate = findViewById(R.id.btnUpdatePack);
			btnUpdate.setOnClickListener(new UpdatePackClickListener(this));
			
			TextView tvSignInstalled = findViewById(R.id.signInstalled);
			TextView tvSignNOTInstalled = findViewById(R.id.signNotInstalled);
			tvName.setText(fileDetails.name);
			tvLang.setText(MyApp.resources.getString(R.string.txt_download_manager_language) + ": " + fileDetails.lang);
			tvDesc.setText(fileDetails.desc);
			tvWhatsnew.setText(fileDetails.whatsNew);
			tvStatus.setText(MyApp.resources.getString(R.string.txt_download_manager_status) + ": " + fileDetails.status);
			tvVersion.setText(MyApp.resources.getString(R.string.txt_download_manager_version) + ": " + fileDetails.version);
			tvDate.setText(MyApp.resources.getString(R.string.txt_download_manager_date) +": " + fileDetails.lastModified);
			
			// A pack counts as installed when a local database matches both its alias and its
			// language.
			Database pack = MyApp.dataManager.findDatabase(fileDetails.alias, fileDetails.lang);
			String currentVersion = "";
			if (pack != null) {
				btnInstall.setVisibility(View.GONE);
				
				tvSignNOTInstalled.setVisibility(View.GONE);
				currentVersion = String.valueOf(pack.getDbVersion());
				// Versions are compared as strings. Installed 3 against offered "4" shows Update,
				// "3" against "3" hides it, and any other text form of the same number still shows
				// it.
				btnUpdate.setVisibility(currentVersion.equals(fileDetails.version) ? View.GONE:View.VISIBLE);
			}
			else{
				tvSignInstalled.setVisibility(View.GONE);
				btnRemove.setVisibility(View.GONE);
				btnUpdate.setVisibility(View.GONE);
				btnInstall.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Uses the context field, so it only works after onCreate has run.
	 */
	final void startLoadDatabase()
	{
		Intent importDatabase = new Intent(context, LoadDatabase.class);
    	importDatabase.putExtra("UpdateMode", 0);
    	// The import screen receives the whole pack together with update mode 0.
    	importDatabase.putExtra("FileDetails", fileDetails);
		try {
			startActivity(importDatabase);
		} catch (Exception e) {
			Toast.makeText(context, "Error: " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_file_details);
		context = this;
		try
		{
			// A missing extra leaves fileDetails null, and the screen shows only the bare layout.
			fileDetails = (PackInfo)getIntent().getSerializableExtra("FileDetails");
			if (fileDetails != null)
				showDetails();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100:{
                // An empty result array counts as a denial.
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    startLoadDatabase();
                }else{
                    Toast.makeText(this, MyApp.resources.getString(R.string.msg_permission_den), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}

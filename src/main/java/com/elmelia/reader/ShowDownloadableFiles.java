/*
 * Lists content packs that can be downloaded and opens a detail screen for the one tapped.
 * onCreate refreshes the server address from preferences and starts ElmeliaListLoader in the
 * background. The items list starts empty and is read by position when a row is clicked.
 * formatSize and describeFile turn a pack into a one-line summary.
 */
package com.elmelia.reader;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ShowDownloadableFiles extends ListActivity {
	Context context;
	ProgressDialog progressDialog;
	Button howToButton;
	List items;
	JsonFetcher jsonFetcher = new JsonFetcher();
	JSONArray jsonFiles = null;
	ArrayAdapter adapter;
	/**
	 * Picks the unit as floor(log base 1024 of size) and divides by 1024 to that power. For
	 * example, 1536 gives group 1 and "1.5 KB", and 1023 gives "1,023 B". Zero or negative sizes
	 * give "0".
	 */
	private String formatSize(long size) {
		String hrSize = "0";
		if (size > 0) {

			String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
			int digitGroups = (int) (Math.log10(size) / Math.log10(1024));

			hrSize = (new DecimalFormat("#,##0.#").format(size
					/ Math.pow(1024, digitGroups)) + " " + units[digitGroups]);
		}
		return hrSize;
	}

	String describeFile(PackInfo pack) {
		return MyApp.resources.getString(R.string.txt_download_manager_contenttype) + " = " + pack.alias + ", "
				+ MyApp.resources.getString(R.string.txt_download_manager_language) + " = " + pack.lang.toUpperCase() + ", " 
				+ MyApp.resources.getString(R.string.txt_download_manager_zippedsize) + " = " + formatSize(Long.valueOf(pack.dbsizeArchived)) + ", " 
				+ MyApp.resources.getString(R.string.txt_download_manager_unzippedsize) + " = " + formatSize(Long.valueOf(pack.dbsizeUnpacked));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_downloadable_files);
		context = this;
		
		
		// A stored "elmelia_server" preference wins; the current value is only the fallback.
		MyApp.elmeLiaServer = MyApp.prefs.getString("elmelia_server",
				MyApp.elmeLiaServer);	
		howToButton = findViewById(R.id.btnHowToAddContent);
		howToButton.setOnClickListener(new HowToClickListener(this));
		
		items = new ArrayList();
		new ElmeliaListLoader(this).execute();
		getListView();
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// Items must hold PackInfo objects in list order, because the clicked position indexes
		// them directly.
		PackInfo targetFile = (PackInfo) items.get(position);
		// here we have reference to book details
		// so we create intent for the next window the details are going to
		// be displayed
		Intent detailsIntent = new Intent(this, ShowFileDetails.class);
		// ShowFileDetails reads this back with getSerializableExtra under the same key.
		detailsIntent.putExtra("FileDetails", targetFile);
		try {
			startActivity(detailsIntent);
		} catch (Exception e) {
			Toast.makeText(this, "Error: " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}
}

package com.elmelia.reader;

import android.app.ProgressDialog;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Loads the server's pack list for ShowDownloadableFiles, with the fetch and parse of
 * BookListUpdateTask, and shows one row per pack.
 */
class ElmeliaListLoader extends BookListUpdateTask {
	final ShowDownloadableFiles owner;

	ElmeliaListLoader(ShowDownloadableFiles owner) {
		// No book list is passed. The owner's fetcher is used for the list request.
		super(null);
		this.owner = owner;
		client = owner.jsonFetcher;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		owner.progressDialog = ProgressDialog.show(owner, "",
				MyApp.resources.getString(R.string.msg_pls_wait_loading));
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Dismissed first, so the dialog closes on every path, including both toasts.
		owner.progressDialog.dismiss();
		// no reply (offline or server down): the list stays empty
		if (result == null) {
			Toast.makeText(owner, MyApp.resources.getString(R.string.err_noINet), Toast.LENGTH_LONG).show();
			return;
		}
		try {
			// Each item is cast to PackInfo, and rows keep the items' order. Another item type
			// throws here and is shown as a toast.
			owner.jsonFiles = gitabases;
			owner.items = books;
			ArrayList rows = new ArrayList();
			for (int i = 0; i < books.size(); i++) {
				rows.add(owner.describeFile((PackInfo) books.get(i)));
			}
			owner.adapter = new ArrayAdapter(owner, android.R.layout.simple_list_item_1, rows);
			owner.setListAdapter(owner.adapter);
		} catch (Exception e) {
			Toast.makeText(owner, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
}

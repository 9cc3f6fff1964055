/*
 * Runs when a list dialog appears and replaces its ListView's adapter with a
 * FixedHeightListAdapter wrapped around the original, so every row gets a fixed height.
 */
package com.elmelia.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;

class ShowListAdapterWrapperListener implements DialogInterface.OnShowListener {
	final Central central;

	ShowListAdapterWrapperListener(Central central) {
		this.central = central;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Casts to AlertDialog, so this listener only works on an AlertDialog that has a list.
		ListView listView = ((AlertDialog)dialog).getListView();
		ListAdapter adapter = listView.getAdapter();
		listView.setAdapter(new FixedHeightListAdapter(this, adapter));
	}
}

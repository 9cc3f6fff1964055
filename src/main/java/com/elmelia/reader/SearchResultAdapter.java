/*
 * Turns search results into list rows. A textslist_row layout is inflated, or reused when one is
 * passed back, and filled with the result's number and title, with the title sized by the results
 * screen's listTextSize.
 */
package com.elmelia.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class SearchResultAdapter extends ArrayAdapter<SearchResult>{
	
	final SearchResultsUpdater updater;

    SearchResultAdapter(SearchResultsUpdater updater, Context ctx, int resource, List<SearchResult> items) {
		super(ctx, resource, items);
        this.updater = updater;

	}

	private LinearLayout inflateLayout(ViewGroup parent) {
		return (LinearLayout) updater.task.results.getLayoutInflater().inflate(R.layout.textslist_row, parent, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout rowView = convertView != null ? (LinearLayout) convertView : inflateLayout(parent);

		// The result comes from the results screen's own list, reached through the updater. The
		// row count comes from the list given to the constructor.
		SearchResult result = updater.task.results.results.get(position);

        TextView textView;


        textView = rowView.findViewById(R.id.service_entry);
        // The service field is cleared on every row, so a reused row shows no leftover text.
        textView.setText("");

        textView = rowView.findViewById(R.id.number_entry);
        textView.setText(result.number);

        textView = rowView.findViewById(R.id.title_entry);
        textView.setText(result.title);
        textView.setTextSize(updater.task.results.listTextSize);

		
		return rowView;
	}

}

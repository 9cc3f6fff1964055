package com.elmelia.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

/**
 * One row per feature: a check box with the feature name, checked and enabled when the feature is
 * active, and its price label.
 */
class SubscriptionsAdapter extends ArrayAdapter<BookInfo> {
	final SubscriptionManager manager;
	final int layout;

	SubscriptionsAdapter(SubscriptionManager manager, Context context, int layout, List<BookInfo> items) {
		super(context, layout, items);
		this.manager = manager;
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A row is inflated only when none is recycled; every field of a recycled row is reset
		// below.
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		BookInfo item = getItem(position);
		CheckBox check = row.findViewById(R.id.check_tag);
		check.setText(item.alias);
		// Both checked and enabled follow item.enabled, so an inactive feature shows unchecked and
		// greyed out.
		check.setChecked(item.enabled);
		check.setEnabled(item.enabled);
		// the state comes from the licence, so the box only shows it
		check.setClickable(false);
		// It is also made not focusable, so row clicks still reach the list instead of the box.
		check.setFocusable(false);
		((TextView) row.findViewById(R.id.tag_info)).setText(item.title);
		return row;
	}
}

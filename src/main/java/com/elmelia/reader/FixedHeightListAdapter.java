/*
 * ListAdapter wrapper that forwards every call to the wrapped adapter, except that getView gives
 * each row a fixed height. ShowListAdapterWrapperListener installs it over an AlertDialog's list
 * when the dialog is shown.
 */
package com.elmelia.reader;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

class FixedHeightListAdapter implements ListAdapter {
	final ShowListAdapterWrapperListener parent;
	final ListAdapter adapter;

	FixedHeightListAdapter(ShowListAdapterWrapperListener parent, ListAdapter adapter) {
		this.parent = parent;
		this.adapter = adapter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The wrapped adapter's row view must be a TextView, otherwise the cast below throws
		// ClassCastException.
		View view = adapter.getView(position, convertView, parent);
		TextView textView = (TextView) view;
		// The height of 90 is in pixels, and the width matches the parent. New params are built on
		// every call, so they replace whatever layout the inner adapter set, including on recycled
		// views.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 90);
		textView.setLayoutParams(params);
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	/**
	 * Observers are registered on the inner adapter, so its data changes still reach the ListView
	 * through this wrapper.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}
}

package com.elmelia.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.List;

/**
 * One checkbox row per tag in TagEdit; a tick or untick is kept in the entry's selected flag,
 * which saveTags reads.
 */
class TagsAdapter extends ArrayAdapter implements View.OnClickListener {
	final TagEdit tagEdit;

	TagsAdapter(TagEdit tagEdit, Context context, int rowLayout, List tags) {
		super(context, rowLayout, tags);
		this.tagEdit = tagEdit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = tagEdit.getLayoutInflater().inflate(R.layout.tagscheckboxlist, parent, false);
		}
		TagEntry te = (TagEntry) getItem(position);
		CheckBox check = (CheckBox) row.findViewById(R.id.check_tag);
		check.setTag(te);
		check.setText(te.name);
		// Tags already attached to the note show ticked as well.
		check.setChecked(te.checked || te.selected);
		check.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View v) {
		TagEntry te = (TagEntry) v.getTag();
		te.selected = ((CheckBox) v).isChecked();
	}
}

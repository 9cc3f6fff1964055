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
		TagEntry tag = (TagEntry) getItem(position);
		CheckBox check = row.findViewById(R.id.check_tag);
		// The entry rides on the checkbox, so onClick can tell which tag was ticked even in a
		// recycled row.
		check.setTag(tag);
		check.setText(tag.name);
		// Tags already attached to the note show ticked as well.
		check.setChecked(tag.checked || tag.selected);
		// Set on every bind, so a recycled row's listener reads the tag bound now.
		check.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View v) {
		TagEntry tag = (TagEntry) v.getTag();
		// Only selected changes; checked, the attached state, is left as it was.
		tag.selected = ((CheckBox) v).isChecked();
	}
}

package com.elmelia.reader;

import java.util.Comparator;

/**
 * Sorts the tags of TagEdit by name, ignoring case.
 */
class TagComparator implements Comparator {
	final TagEdit tagEdit;

	TagComparator(TagEdit tagEdit) {
		this.tagEdit = tagEdit;
	}

	@Override
	public int compare(Object a, Object b) {
		// Names must be non-null; "abc" and "ABC" compare equal, and Collections.sort keeps their
		// order.
		return ((TagEntry) a).name.compareToIgnoreCase(((TagEntry) b).name);
	}
}

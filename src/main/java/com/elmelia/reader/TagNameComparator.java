package com.elmelia.reader;

import java.util.Comparator;

/**
 * Sorts the tags of TagList by name, ignoring case.
 */
class TagNameComparator implements Comparator {
	final TagList tagList;

	TagNameComparator(TagList tagList) {
		this.tagList = tagList;
	}

	@Override
	public int compare(Object a, Object b) {
		// Because case is ignored, "apple" sorts before "Banana".
		return ((TagEntry) a).name.compareToIgnoreCase(((TagEntry) b).name);
	}
}

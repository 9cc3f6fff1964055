package com.elmelia.reader;

/**
 * A tag as listed or chosen. checked marks a tag already attached to the note, selected one the
 * user ticked; two entries are equal when their ids are.
 */
class TagEntry {
	int id;
	String name;
	int notesCount;
	boolean checked;
	boolean selected;

	@Override
	public boolean equals(Object o) {
		return (o instanceof TagEntry) && ((TagEntry) o).id == id;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: only the id counts, so two entries with the same id always hash
		// alike.
		return id;
	}
}

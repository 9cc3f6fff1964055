package com.elmelia.reader;

import java.util.Comparator;

/**
 * Orders subscription rows by feature index.
 */
class SubscriptionSorter implements Comparator<BookInfo> {
	final SubscriptionManager manager;

	SubscriptionSorter(SubscriptionManager manager) {
		this.manager = manager;
	}

	@Override
	public int compare(BookInfo a, BookInfo b) {
		return Integer.compare(a.sortOrder, b.sortOrder);
	}
}

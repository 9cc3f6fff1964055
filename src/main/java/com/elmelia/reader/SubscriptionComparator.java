package com.elmelia.reader;

import java.util.Comparator;

/**
 * Orders subscriptions by feature index, the order buildSelectionString encodes.
 */
class SubscriptionComparator implements Comparator<BookInfo> {
	final SubscriptionManager manager;

	SubscriptionComparator(SubscriptionManager manager) {
		this.manager = manager;
	}

	@Override
	public int compare(BookInfo a, BookInfo b) {
		// Integer.compare avoids the overflow that subtracting two sortOrder values could cause.
		return Integer.compare(a.sortOrder, b.sortOrder);
	}
}

package com.elmelia.reader;

/**
 * Orders subscription rows by feature index, as SubscriptionComparator does.
 */
class SubscriptionSorter extends SubscriptionComparator {

	SubscriptionSorter(SubscriptionManager manager) {
		// Adds no behaviour; the ordering is exactly SubscriptionComparator's sortOrder
		// comparison.
		super(manager);
	}
}

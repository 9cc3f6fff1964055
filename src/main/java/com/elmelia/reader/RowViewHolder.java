/*
 * Caches one list row's child views; it is stored as the row's tag so that recycled rows skip the
 * lookups.
 */
package com.elmelia.reader;

import android.view.View;
import android.widget.TextView;

class RowViewHolder {
    View userNotesBar;
	TextView numberEntry;
	TextView seqNumberEntry;
	TextView serviceEntry;
	TextView titleEntry;
	TextView textPageOffset;
}

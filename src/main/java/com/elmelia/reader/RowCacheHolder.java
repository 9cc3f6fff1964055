package com.elmelia.reader;

import android.view.View;
import android.widget.TextView;

/**
 * Caches a tag row's label and count views so a recycled row needs no more lookups.
 */
class RowCacheHolder {
	View labelView;
	TextView countView;
}

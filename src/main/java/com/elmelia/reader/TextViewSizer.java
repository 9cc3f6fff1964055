/*
 * One-method interface that takes a TextView and two floats; implementations decide what
 * adjustTextSize does.
 */
package com.elmelia.reader;

import android.widget.TextView;

public interface TextViewSizer {
	void adjustTextSize (TextView v, float t1, float t2);
}

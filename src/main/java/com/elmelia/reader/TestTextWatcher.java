/*
 * Text watcher that mirrors each finished edit of the watched field into two views of
 * TestActivity: the plain output view and the autofit one.
 */
package com.elmelia.reader;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies the typed text into both output views of TestActivity.
 */
class TestTextWatcher implements TextWatcher {
	final TestActivity activity;

	TestTextWatcher(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.outputView.setText(s.toString());
		activity.autofitOutputView.setText(s.toString());
	}
}

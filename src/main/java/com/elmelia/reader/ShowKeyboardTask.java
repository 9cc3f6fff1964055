/*
 * Timer task for the Dictionary screen that runs on the Timer's thread and toggles the soft
 * keyboard, showing it if hidden and hiding it only if it was shown implicitly.
 */
package com.elmelia.reader;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
	final Dictionary dictionary;

	ShowKeyboardTask(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	public void run() {
		InputMethodManager imm =
			(InputMethodManager) dictionary.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
}

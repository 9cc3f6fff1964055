package com.elmelia.reader;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * Puts plain text on the system clipboard.
 */
class ClipboardHelper {

	void copyText(Context context, String text) {
		// The older android.text ClipboardManager; setText stores plain text only.
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}
}

package com.elmelia.reader;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK in the "get external app" dialog: opens the store page of the missing app.
 */
class ExternalAppOkListener implements DialogInterface.OnClickListener {
	final DisplayChapter chapter;

	ExternalAppOkListener(DisplayChapter chapter) {
		this.chapter = chapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + chapter.missingAppPackage));
		chapter.startActivity(intent);
	}
}

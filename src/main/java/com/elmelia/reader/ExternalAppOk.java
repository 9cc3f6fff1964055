package com.elmelia.reader;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK in the "get external app" dialog: opens the store page of the package named in
 * externalAppPackage. Without a store app nothing opens.
 */
class ExternalAppOk implements DialogInterface.OnClickListener {

    final DisplayText reader;

    ExternalAppOk(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + reader.externalAppPackage));
        try {
            reader.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // no store app on this device
        }
    }
}

/*
 * Handles a click on an error-report dialog button. The trimmed text from the input field is
 * stored on the reader as pendingText, a please-wait progress dialog is shown, and a
 * ReportErrorTask is started for that reader.
 */
package com.elmelia.reader;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class ErrorReportDialogListener implements DialogInterface.OnClickListener {

    final DisplayText reader;
    final EditText input;

    ErrorReportDialogListener(DisplayText dt, EditText in) {
        this.reader = dt;
        this.input = in;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        String value = input.getText().toString().trim();
        // Input that is empty after trimming, such as three spaces, starts no task and only shows
        // a toast.
        if (!value.equals("")) {
            reader.pendingText = value;
            reader.progressDialog = ProgressDialog.show(reader.activityContext, "", reader.getResources().getString(R.string.msg_PleaseWait));
            new ReportErrorTask(reader).execute();
        } else {
            Toast.makeText(reader.activityContext, "Please enter something", Toast.LENGTH_LONG).show();
        }
    }
}

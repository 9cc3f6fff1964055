/*
 * Posts a text error report from a background thread to the server's text_err_report.php as a
 * UTF-8 URL-encoded form, then dismisses the reader's progress dialog. doInBackground hands off to
 * sendReport, whose 1 or 0 result reaches onPostExecute, which passes it on to onReportSent. All
 * form values are read from the reader and its data source when the task runs.
 */
package com.elmelia.reader;

import android.os.AsyncTask;
import android.widget.Toast;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import java.util.ArrayList;
import java.util.List;

/** Sends the user's text error report to the server */
class ReportErrorTask extends AsyncTask<Void, Integer, Integer> {
    /**
     * Supplies the report fields, the activity used for toasts, and the progressDialog that
     * onReportSent dismisses whatever the outcome.
     */
    final DisplayText reader;

    ReportErrorTask(DisplayText reader) {
        super();
        this.reader = reader;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return sendReport(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns 1 when the report was sent, 0 when sending failed.
     */
    protected Integer sendReport(Void... param) {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(MyApp.elmeLiaServer + "/upd/text_err_report.php");
            // The form carries six fields: user id, the pending description, the text location for
            // rowId, the collection alias, the language, and the database version as a decimal
            // string.
            List nameValuePairs = new ArrayList(2);
            nameValuePairs.add(new BasicNameValuePair("user", UpdateChecker.userId));
            nameValuePairs.add(new BasicNameValuePair("description", reader.pendingText));
            nameValuePairs.add(new BasicNameValuePair("text_location", reader.dataSource.getTextRef(reader.rowId)));
            nameValuePairs.add(new BasicNameValuePair("gb_alias", reader.dataSource.collection));
            nameValuePairs.add(new BasicNameValuePair("gb_lang", reader.dataSource.language));
            nameValuePairs.add(new BasicNameValuePair("db_version", String.valueOf(reader.dataSource.getDbVersion())));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            // The response is not read, so any request that completes without an exception counts
            // as sent and returns 1.
            client.execute(httpPost);
        } catch (Exception e){
            String msg=("Err23: " + e.getMessage());
            // This runs off the UI thread, so the error toast is posted through runOnUiThread.
            reader.runOnUiThread(() -> Toast.makeText(reader.getApplicationContext(), msg, Toast.LENGTH_LONG).show());
            e.printStackTrace();
            return 0;
        }
        return 1;
    }

    /**
     * The "report received" message shows only when sendReport succeeded.
     */
    protected void onReportSent(Integer param) {
        // Calls AsyncTask's own onPostExecute directly, since this class overrides it to call back
        // here.
        super.onPostExecute(param);
        reader.progressDialog.dismiss();
        // Failures were already reported by a toast in sendReport, so only success shows a message
        // here.
        if (param == 1)
        Toast.makeText(reader.activityContext, MyApp.resources.getString(R.string.msg_ReportReceived), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPostExecute(Integer param) {
        onReportSent(param);
    }
}

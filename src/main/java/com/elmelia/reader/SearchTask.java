/*
 * Runs a text search off the UI thread and hands the cursor to the results screen.
 * searchInBackground stores the searchTexts result in results.cursor and returns 1, or posts an
 * error toast and returns 0. showSearchResults then queues SearchResultsUpdater on success and
 * dismisses the progress dialog in every case.
 */
package com.elmelia.reader;

import android.os.AsyncTask;
import android.widget.Toast;

class SearchTask extends AsyncTask {
    final DisplaySearchResults results;

    SearchTask(DisplaySearchResults dsr) {
        results = dsr;
    }

    protected Integer searchInBackground(Void... arg0) {
        try {
            results.cursor = results.database.searchTexts(results.queryWord, results.searchType, results.bookId, results.song, results.chapter, results.levels);
        } catch (Exception e) {
            String message = "Error: " + e.getMessage();
            // A toast needs the UI thread, so the message is posted rather than shown from the
            // background thread.
            results.runOnUiThread(() -> Toast.makeText(results.getApplicationContext(), message, Toast.LENGTH_LONG).show());
            e.printStackTrace();
            return 0;
        }

        return 1;
    }

    protected void showSearchResults(Integer result) {
        super.onPostExecute(result);
        try {
            // onPostExecute already runs on the UI thread; the update is only queued to run after
            // this method. A failed search has no cursor: the list stays as it was.
            if (result == 1 && results.cursor != null)
                results.runOnUiThread(new SearchResultsUpdater(this));
        } catch (Exception e) {
            // A failure while queuing the update shows a toast, and the dialog is still dismissed
            // below.
            String message = "Error: " + e.getMessage();
            Toast toast = Toast.makeText(results.getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.show();
            e.printStackTrace();
        }
        results.progressDialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return searchInBackground();
    }

    @Override
    protected void onPostExecute(Object result) {
        showSearchResults((Integer) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

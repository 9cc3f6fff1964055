/*
 * Fetches the pack list from the server in the background, then, on the main thread, offers to
 * open the download screen if an installed database is older than the server's copy.
 * doInBackground delegates to fetchBookList, which turns each entry of the JSON "gitabases" array
 * into a PackInfo in the books field. onPostExecute hands over to showUpdateDialog, which reads
 * that same field. The books list is therefore the state the two phases share, and the dialog step
 * relies on the fetch having filled it first.
 */
package com.elmelia.reader;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BookListUpdateTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Raw list of PackInfo objects, filled on the background thread and cast back to PackInfo when
     * read on the main thread.
     */
    List books;
    JSONArray gitabases = null;
    final BookList bookList;

    JsonFetcher client = new JsonFetcher();

    BookListUpdateTask(BookList parent) {
        bookList = parent;
    }

    protected Integer fetchBookList(Void... arg) {
        try {
            // Created before the request, so showUpdateDialog iterates an empty list rather than
            // null when the fetch fails or returns nothing.
            books = new ArrayList();
            ArrayList args = new ArrayList();
            JSONObject json = this.client.fetchJson(MyApp.elmeLiaServer + MyApp.packListPath, "GET", args);
            if (json == null) {
                // A null response ends the fetch with no entries added, so books stays empty.
                return null;
            }
            // Only a success value of 1 fills the list; any other value leaves it empty.
            if (json.getInt("success") == 1) {
                this.gitabases = json.getJSONArray("gitabases");
                for (int i = 0; i < this.gitabases.length(); i++) {
                    // Every field is read with getString, so a missing key throws JSONException,
                    // caught below; entries added before that entry stay in the list.
                    JSONObject bookJson = this.gitabases.getJSONObject(i);
                    PackInfo packInfo = new PackInfo();
                    packInfo.name = bookJson.getString("gbname");
                    packInfo.alias = bookJson.getString("gbalias");
                    packInfo.lang = bookJson.getString("gblang");
                    packInfo.desc = bookJson.getString("gbdesc");
                    packInfo.compiler = bookJson.getString("gbcompiler");
                    packInfo.compEmail = bookJson.getString("comp_email");
                    packInfo.dbsizeArchived = bookJson.getString("dbsize_archived");
                    packInfo.dbsizeUnpacked = bookJson.getString("dbsize_unpacked");
                    packInfo.whatsNew = bookJson.getString("whats_new");
                    packInfo.downloadLink = bookJson.getString("downloadlink");
                    packInfo.version = bookJson.getString("gbversion");
                    packInfo.status = bookJson.getString("gbstatus");
                    packInfo.lastModified = bookJson.getString("last_modified");
                    books.add(packInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // showUpdateDialog never inspects this value; it decides only from the contents of books.
        return 1;
    }

    protected void showUpdateDialog(Integer result) {
        super.onPostExecute(result);
        boolean hasUpdate = false;
        for(int i = 0; i < books.size(); i++) {
            PackInfo packInfo = (PackInfo)books.get(i);
            // A server pack is compared only if a local database with the same alias and language
            // exists; other packs are ignored.
            Database database = MyApp.dataManager.findDatabase(packInfo.alias, packInfo.lang);
            // The server version is a string parsed as an integer, e.g. local version 3 and server
            // "4" gives 3 < 4, so an update is offered; a version that is not an integer makes
            // Integer.valueOf throw here.
            if (database != null && database.getDbVersion() < Integer.valueOf(packInfo.version)) {
                hasUpdate = true;
                // One outdated pack is enough, since a single dialog is shown however many packs
                // are newer.
                break;
            }

        }
        if (hasUpdate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(bookList.context, R.style.AlertDialogTheme));
            builder.setTitle(bookList.context.getResources().getString(R.string.text_update_title));
            // Yes opens the downloadable-files screen through UpdateYesListener; No does nothing.
            builder.setPositiveButton(MyApp.resources.getString(android.R.string.yes), new UpdateYesListener(this));
            builder.setNegativeButton(MyApp.resources.getString(android.R.string.no), new UpdateNoListener(this));
            // The message is supplied as a centered TextView set as the dialog's view, not as
            // plain dialog text.
            TextView updateText = new TextView(bookList.context);
            updateText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            updateText.setText(MyApp.resources.getString(R.string.text_update_message));
            builder.setView(updateText);
            AlertDialog dialog = builder.create();
            dialog.show();
            MyApp.styleDialogTitle(dialog);
        }
    }

    @Override
    protected Integer doInBackground(Void... args) {
        return fetchBookList(args);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showUpdateDialog(result);
    }
}

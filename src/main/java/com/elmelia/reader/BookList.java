/*
 * Lists the books of the current source database, each row showing its saved bookmark label as a
 * subtitle. A tap opens either a chapter list or a chapter display, depending on the book's
 * levels. A long press offers continue-reading and clear-bookmark actions backed by
 * MyApp.userData. Static helpers copy userdata.db to and from a file in the external storage root.
 * Once a day, when the network is available, onCreate records the time, makes a silent backup and
 * starts the update checks.
 */
package com.elmelia.reader;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BookList extends ListActivity {

    Context context;
    /**
     * Holds BookListItem rows rebuilt by loadBooks; list positions match adapter positions, which
     * the click and context-menu handlers rely on.
     */
    List books;
    ArrayAdapter adapter;
    /**
     * Read from preferences in initAdapter.
     */
    float textSize;
    Database database;

    private ListView listView;
    private Handler handler;

    /**
     * These ids are case labels in onContextItemSelected, so they must stay final with constant
     * initializers.
     */
    private final int menuContinueId = 101;
    private final int menuClearBookmarkId = 105;
    private final int code110 = 110;
    private final int code115 = 115;
    private final int code120 = 120;
    private final int code125 = 125;
    private final int code130 = 130;
    private final int code140 = 140;
    private final int code160 = 160;
    private final int code170 = 170;
    private final int code180 = 180;
    private final int code190 = 190;
    private final int code200 = 200;
    private final int code78999 = 78999;
    private final int code782999 = 782999;
    private String pendingBookId = "";
    private String pendingSongId = "";
    private String pendingChapterId = "";

    /**
     * Returns without copying when MyApp.updateChecker.checkFeature rejects feature 8; validate is
     * passed on both to that check and to the success toast.
     */
    public static void backupDatabase(boolean validate) {
        if (!MyApp.updateChecker.checkFeature(8, MyApp.appContext, validate)) {
            return;
        }
        writeBackup(validate);
    }

    // Copies userdata.db to the file restoreDatabase reads back
    static void writeBackup(boolean validate) {
        try {
            // closing writes pending changes into userdata.db before the copy
            MyApp.userData.close();
            // Reopening straight after the close keeps MyApp.userData usable for the rest of the
            // app while the copy reads the file directly.
            MyApp.userData = new NoteDatabase(MyApp.appContext);
            File sdCardFile = Environment.getExternalStorageDirectory();
            File dataPath = Environment.getDataDirectory();
            // When external storage is not writable, nothing is copied and no message is shown,
            // even with validate set.
            if (sdCardFile.canWrite()) {
                long day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                String newDBName = "elmelia-reader-notes.db";
                File oldDB = MyApp.appContext.getDatabasePath("userdata.db");
                // The fixed name means each backup overwrites the previous one; FileOutputStream
                // truncates an existing file.
                File newDB = new File(sdCardFile, newDBName);

                if (oldDB.exists()) {
                    FileChannel src = new FileInputStream(oldDB).getChannel();
                    FileChannel dst = new FileOutputStream(newDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    // The daily background call passes false, so only a user-requested backup
                    // reports success; errors below are shown either way.
                    if (validate) {
                        Toast.makeText(MyApp.appContext, "Successfully saved to: "
                                + newDB.getPath(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception ex) {
            Toast.makeText(MyApp.appContext, "Error in BackupMyDataBase: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * name is a file in the external storage root. A missing file throws. If the current database
     * file is not writable, the method returns with no copy and no message.
     */
    public static void restoreDatabase(String name) {
        try {
            File sdCardFile = Environment.getExternalStorageDirectory();
            File dataPath = Environment.getDataDirectory();
            File currentDB = MyApp.appContext.getDatabasePath("userdata.db");
            File oldDB = new File(sdCardFile, name);
            if (!oldDB.exists())
                throw new Exception("No backup file 'elmelia-reader-notes.db' found in the root of SD CARD");
            if (currentDB.canWrite()) {
                // The open database is closed before its file is overwritten, then reopened
                // afterwards so later queries see the restored data.
                MyApp.userData.close();
                FileChannel src = new FileInputStream(oldDB).getChannel();
                FileChannel dst = new FileOutputStream(currentDB).getChannel();
                dst.transferFrom(src, 0, src.size());

                src.close();
                dst.close();

                MyApp.userData = new NoteDatabase(MyApp.appContext);
                Toast.makeText(MyApp.appContext, R.string.msg_mmenu_restore_result_OK, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            // The original exception propagates unchanged, checked ones included, so callers must
            // catch Exception rather than a specific type.
            throw rethrow(ex);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so any
        // Throwable is thrown as-is. The return type only lets callers write throw rethrow(ex).
        throw (T) thrown;
    }

    private void clearBookmark(final MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        BookListItem row = (BookListItem) books.get(menuInfo.position);
        // Deletes the bookmark for this book in the current collection and language; reloading
        // then refreshes the row's subtitle.
        MyApp.userData.deleteBookmarks(row.bookId, database.collection, database.language);
        loadBooks();
    }

    private void initAdapter() {
        // With no stored preference the default "22" gives textSize 22.0f. A non-numeric value
        // makes Float.valueOf throw, which reaches loadBooks' catch as a toast.
        String sFontSize = MyApp.prefs.getString(
                MyApp.resources.getString(R.string.pr_book_list_size), "22");
        if (sFontSize != null)
            textSize = Float.valueOf(sFontSize);
        // A new adapter is built over the current books list on each call, since loadBooks
        // replaces that list.
        adapter = new BookListAdapter(this, this, R.layout.booklist_row, books);
        setListAdapter(adapter);
    }

    /**
     * listView is assigned in onCreate, so this must not be called before onCreate completes.
     */
    public void refreshList() {
        if (books != null)
            books.clear();
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        listView.invalidateViews();
        listView.refreshDrawableState();
        loadBooks();
    }

    private void openBookmark(final MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        BookListItem row = (BookListItem) books.get(menuInfo.position);

        // With no bookmark row nothing is opened. The cursor is closed on every path, including
        // the early return and caught exceptions.
        Cursor bookmark = MyApp.userData.getBookmark(row.bookId, database.collection, database.language);
        if (bookmark.moveToFirst()) {
            try {
                Intent bookAct;
                long textId = bookmark.getLong(bookmark.getColumnIndex("bmtextid"));
                // A non-zero bmtextid means the bookmark points into a text, opened at its saved
                // scroll; zero means a chapter bookmark.
                if (textId != 0) {
                    bookAct = new Intent(this, DisplayText.class);
                    int scroll = bookmark.getInt(bookmark.getColumnIndex("bmscroll"));
                    bookAct.putExtra("rowID", textId);
                    bookAct.putExtra("Scroll", scroll);
                    bookAct.putExtra("Language", database.language);
                    bookAct.putExtra("DBType", database.collection);
                } else {
                    bookAct = new Intent(this, DisplayChapter.class);
                    String bmChapterId = bookmark.getString(bookmark.getColumnIndex("bmchid"));
                    String bmLabel = bookmark.getString(bookmark.getColumnIndex("bmlabel"));
                    String bmChPosition = bookmark.getString(bookmark.getColumnIndex("bmchpos"));
                    if (bmChapterId != null) {
                        // bmchid holds book, song, chapter and levels separated by commas. For
                        // example, "12,null,3,4" gives BookID "12", a null SongID, ChapterNum "3"
                        // and Levels 4. Fewer than four parts or a non-numeric levels part throws,
                        // and the catch below shows it.
                        String[] stokens = bmChapterId.split(",");
                        bookAct.putExtra("BookID", stokens[0]);
                        // The literal text "null" is stored for a missing song and is turned back
                        // into a real null here.
                        bookAct.putExtra("SongID", stokens[1].equals("null") ? null : stokens[1]);
                        bookAct.putExtra("ChapterNum", stokens[2]);
                        bookAct.putExtra("Levels", Integer.valueOf(stokens[3]));
                        bookAct.putExtra("ChapterTitle", bmLabel);
                        bookAct.putExtra("ChapterScroll", bmChPosition);
                        bookAct.putExtra("Language", database.language);
                        bookAct.putExtra("DBType", database.collection);
                    } else {
                        Toast.makeText(this, "Bookmark not defined", Toast.LENGTH_LONG).show();
                        bookmark.close();
                        return;
                    }
                }
                startActivity(bookAct);
            } catch (Exception ex) {
                Toast.makeText(this, "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        bookmark.close();
    }

    public void loadBooks() {
        try {
            Cursor cursor = database.queryBooks();
            // A fresh list per call; rows come from the source database and subtitles come from
            // the user database.
            books = new ArrayList<BookListItem>();
            if (cursor.moveToFirst()) {
                do {
                    BookListItem row = new BookListItem(this);
                    row.bookId = cursor.getInt(cursor.getColumnIndex("_id"));
                    row.levels = cursor.getInt(cursor.getColumnIndex("levels"));
                    row.title = cursor.getString(cursor.getColumnIndex("title"));
                    row.subtitle = MyApp.userData.getBookmarkLabel(row.bookId, database.collection, database.language);
                    books.add(row);
                } while (cursor.moveToNext());
            }
            cursor.close();
            initAdapter();
            // Runs on every reload; registering the same list view again is harmless.
            registerForContextMenu(getListView());
        } catch (Exception ex) {
            Toast.makeText(this, "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case menuContinueId:
                openBookmark(item);
                // Continue consumes the selection; clear falls through to the superclass after
                // reloading.
                return true;
            case menuClearBookmarkId:
                clearBookmark(item);
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Central.applyActivityTheme(this);
        this.context = this;
        try {
            database = MyApp.getCurrentBookSource();
            loadBooks();

            handler = new Handler();
            SharedPreferences uPreferences = getPreferences(MODE_PRIVATE);
            // A missing timestamp defaults to 0, so the first run always passes the deadline
            // check. With lastUpdate 1000, checks resume only after 1000 + 86,400,000 ms.
            long lastUpdate = uPreferences.getLong("lastUpdateTime", 0);
            long oneDay = 1000L * 60 * 60 * 24;
            long checkDeadline = lastUpdate + oneDay;
            long currentDate = System.currentTimeMillis();

            if (checkDeadline < currentDate) {
                if (MyApp.isNetworkAvailable()) {
                    long updateTime = System.currentTimeMillis();
                    final SharedPreferences.Editor edit = uPreferences.edit();
                    // The time is stored before the backup and update work starts, so a failure
                    // there is not retried until a day later. Offline launches store nothing and
                    // retry on the next start.
                    edit.putLong("lastUpdateTime", updateTime);
                    edit.commit();
                    backupDatabase(false);

                    BookListHandler handler = new BookListHandler(this);
                    AppUpdateChecker updateChecker = new AppUpdateChecker(this.context, handler);
                    updateChecker.checkThread.start();
                    BookListUpdateTask updateTask = new BookListUpdateTask(this);
                    updateTask.execute();
                }
            }

            // Assigned after loadBooks; refreshList depends on this field being set.
            listView = getListView();
            int gradColor = 0xFF833333;
            // Alpha 0 at both ends fades the opaque red divider out towards the left and right
            // edges.
            GradientDrawable gDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0, gradColor, 0});
            listView.setDivider(gDrawable);
            listView.setDividerHeight(2);
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            // A menuInfo that is not an adapter context menu info produces no menu items.
            return;
        }

        BookListItem item = (BookListItem) getListAdapter().getItem(info.position);

        if (item != null) {
            menu.add(Menu.NONE, menuContinueId, Menu.NONE,
                    MyApp.resources.getString(R.string.menu_continue_reading));
            menu.add(Menu.NONE, menuClearBookmarkId, Menu.NONE,
                    MyApp.resources.getString(R.string.menu_clear_bm));
            menu.setHeaderTitle(item.title);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Books of the texts collection in rus or eng cannot be opened while the database version
        // is below 10; only a message is shown.
        if (database.getDbVersion() < 10 &&
                database.collection.equals("texts") &&
                (database.language.equals("rus") || database.language.equals("eng"))) {
            Toast.makeText(context, MyApp.resources.getString(R.string.msg_texts_latest_version_missing),
                    Toast.LENGTH_LONG).show();
        } else {

            BookListItem row = (BookListItem) books.get(position);
            Intent chapterAct;
            // More than two levels opens a chapter list, and exactly three levels also fixes
            // SongID to "1". For example, levels 3 gets SongID "1", levels 5 does not, and levels
            // 2 skips the list and opens chapter "0" directly.
            if (row.levels > 2) {
                chapterAct = new Intent(this, ChapterList.class);
                chapterAct.putExtra("BookID", Integer.toString(row.bookId));
                chapterAct.putExtra("BookTitle", row.title);
                chapterAct.putExtra("Levels", row.levels);
                if (row.levels < 4)
                    chapterAct.putExtra("SongID", "1");
                chapterAct.putExtra("Language", database.language);
                chapterAct.putExtra("DBType", database.collection);
            } else {
                chapterAct = new Intent(this, DisplayChapter.class);
                chapterAct.putExtra("BookID", Integer.toString(row.bookId));
                chapterAct.putExtra("ChapterNum", "0");
                chapterAct.putExtra("ChapterTitle", row.title);
                chapterAct.putExtra("ChapterIntro", "");
                chapterAct.putExtra("Levels", row.levels);
                chapterAct.putExtra("Language", database.language);
                chapterAct.putExtra("DBType", database.collection);
            }
            startActivity(chapterAct);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloading on return from a reader picks up bookmark labels changed while reading.
        loadBooks();
    }

}

/*
 * Robolectric tests of bookmarks and notes kept in MyApp.userData, driven through Central's book
 * list, the reader activities and the notes database. Text and chapter bookmarks are saved from
 * their readers, and the book list's context items then reopen the right activity with the stored
 * extras or remove the bookmark. A second test lowers the stored schema version of userdata.db and
 * reruns the application's onCreate to check that a note survives. The third checks that the tab
 * menu refuses backup and restore, then calls the backup writer and the key-checked restore
 * listener directly.
 */
package com.elmelia.reader;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.elmelia.reader.AppTestSupport.installEnglish;
import static com.elmelia.reader.AppTestSupport.nextStarted;
import static com.elmelia.reader.NotesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Bookmarks kept in userdata.db and reopened from the book list; backup and restore of the notes. */
@RunWith(RobolectricTestRunner.class)
public class NotesStorageTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the same English setup that
        // AppTestSupport prepares.
        installEnglish();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, failing ones included.
        AppTestSupport.stopServer();
    }

    @Test
    public void bookmarksOfATextAndAChapterReopenFromTheBookList() {
        Central central = AppTestSupport.start(Central.class, new Intent());
        BookList books = (BookList) tab(central, 0);
        // Row 2 of the English texts collection; the label below is read back under book id 1 in
        // that same collection and language.
        Intent text = new Intent().putExtra("rowID", 2L).putExtra("Language", "eng").putExtra("DBType", "texts");
        AppTestSupport.start(DisplayText.class, text).saveBookmark();
        // The bookmark was written after Central built this tab, so the list is reread by hand
        // before its rows are checked.
        books.refreshList();
        String label = MyApp.userData.getBookmarkLabel(1, "texts", "eng");
        // The first row block must be the book title followed by the label line; the length check
        // stops an empty label from matching trivially.
        assertTrue(label.length() > 0 && rows(books.getListView()).startsWith("Sample Dialogue\n" + label + "\n"));
        // Item 101 at list position 0 is the reopen action, as the started intent checked below
        // shows.
        books.onContextItemSelected(contextItem(101, 0));
        Intent reopened = nextStarted(central);
        assertEquals(DisplayText.class.getName(), reopened.getComponent().getClassName());
        assertEquals(2L, reopened.getLongExtra("rowID", 0));

        Intent chapter = new Intent().putExtra("BookID", "1").putExtra("ChapterNum", "1").putExtra("ChapterTitle", "The Reader Opens the Book")
                .putExtra("Levels", 3).putExtra("SongID", "1").putExtra("Language", "eng").putExtra("DBType", "texts");
        // This chapter bookmark is for the same book 1 in "texts".
        AppTestSupport.start(DisplayChapter.class, chapter).addBookmark();
        // A bookmark of the same book in another collection leaves this one alone.
        MyApp.userData.saveChapterBookmark("1", "1", "2", 3, "elsewhere", 0, 0, "eng", "other");
        // The same item and position now start DisplayChapter, so the row reopens the chapter
        // bookmark, not the earlier text one or the one in "other".
        books.onContextItemSelected(contextItem(101, 0));
        reopened = nextStarted(central);
        assertEquals(DisplayChapter.class.getName(), reopened.getComponent().getClassName());
        assertEquals("1", reopened.getStringExtra("ChapterNum"));
        assertEquals("1", reopened.getStringExtra("SongID"));
        assertEquals(3, reopened.getIntExtra("Levels", 0));
        // The scroll comes over as two numbers joined by a comma, both zero here.
        assertEquals("0,0", reopened.getStringExtra("ChapterScroll"));

        // Item 105 removes the bookmark: the row then goes from the title straight to the row
        // separator, with no label line.
        books.onContextItemSelected(contextItem(105, 0));
        assertTrue(rows(books.getListView()).startsWith("Sample Dialogue\n--\n"));
        assertEquals("elsewhere", MyApp.userData.getBookmarkLabel(1, "other", "eng"));
    }

    @Test
    public void anOlderUserdataThatHasTheDbtypeColumnsOpensWithItsNotes() {
        long kept = MyApp.userData.insertNote(6, "", "keep me", "New");
        // Closed first, so the file can be opened directly and have its version changed.
        MyApp.userData.close();
        SQLiteDatabase old = SQLiteDatabase.openDatabase(NoteDatabase.DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        // The lower user_version makes the next open treat the file as an older schema.
        old.setVersion(35);
        old.close();
        ((MyApp) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("keep me", MyApp.userData.getNote(kept).comment);
    }

    @Test
    public void notesBackupAndRestore() {
        Central central = AppTestSupport.start(Central.class, new Intent());
        File backup = new File(Environment.getExternalStorageDirectory(), "elmelia-reader-notes.db");
        tapTabMenu(central, 0, R.menu.tabs_menu_l, R.id.mmenu_backup_notes);
        // Kept so the restore step can prove it got a new dialog rather than this one.
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Function not available", dialogTitle());
        assertFalse(backup.exists());
        tapTabMenu(central, 0, R.menu.tabs_menu_l, R.id.mmenu_restore_notes);
        assertNotSame(refused, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Function not available", dialogTitle());

        // Behind the check: the copy the backup makes, and the restore the key dialog runs.
        assertEquals(RuntimeEnvironment.getApplication().getDatabasePath("userdata.db").getPath(), NoteDatabase.DB_PATH);
        long kept = MyApp.userData.insertNote(6, "", "keep me", "New");
        // Called directly, past the refused menu item; the toast names the file on external
        // storage.
        BookList.writeBackup(true);
        assertEquals("Successfully saved to: " + backup.getPath(), ShadowToast.getTextOfLatestToast());
        // Deleted, so only a successful restore can bring the comment back.
        MyApp.userData.deleteNote(kept);
        EditText key = new EditText(central);
        key.setText("wrong");
        // Invoked as the dialog's button would be, with no dialog passed.
        new PasswordRestoreClickListener(central, key).onClick(null, 0);
        assertEquals("The key was entered incorrectly.", ShadowToast.getTextOfLatestToast());
        // After a wrong key, the note is still gone: getNote yields an object whose comment is
        // null.
        assertNull(MyApp.userData.getNote(kept).comment);
        key.setText("RESTORE_PASSWORD");
        new PasswordRestoreClickListener(central, key).onClick(null, 0);
        assertEquals("Notes restored.", ShadowToast.getTextOfLatestToast());
        // The restored note keeps its old id.
        assertEquals("keep me", MyApp.userData.getNote(kept).comment);
    }
}

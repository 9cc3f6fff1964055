/*
 * Tests full-text search over the English texts pack: building the index, running a query, the
 * results screen and its menu, search scoped to a chapter, and the tab menu items that build and
 * drop the index. Because the app refuses the search feature at its gate, resultsScreen and search
 * repeat by hand the setup and the steps the gate skips, filling the DisplaySearchResults fields
 * from the intent's extras. On a fresh pack search must be called twice: the first call only
 * builds the index, the second runs the query. Each test starts the local server, accepts the
 * terms and installs the pack first; the server is stopped after.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10, full-text search. Feature 1 is refused by the licence stand-in, so past the gate the tests
 * run the code the check guards: the setup of DisplaySearchResults.onCreate and the body of startSearch.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The installed pack's database, used to look up book titles and to count index rows.
     */
    Database db;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.acceptTerms();
        db = AppTestSupport.installPack("texts", "eng");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** The results screen: onCreate meets the refusal, then the setup it guards, from the intent's extras. */
    private DisplaySearchResults resultsScreen(Intent intent) {
        // Only create runs here; the fields are set before start, resume and visible, so the
        // screen comes up with them.
        ActivityController<DisplaySearchResults> controller =
                Robolectric.buildActivity(DisplaySearchResults.class, intent).create();
        DisplaySearchResults dsr = controller.get();
        Bundle extra = intent.getExtras();
        dsr.queryWord = extra.getString("QueryWord");
        dsr.bookId = extra.getString("BookID");
        dsr.song = extra.getString("Song");
        dsr.chapter = extra.getString("Chapter");
        dsr.levels = extra.getInt("Levels");
        // Takes the app's current book source, the pack installed in setUp, not anything from the
        // intent.
        dsr.database = MyApp.getCurrentBookSource();
        // An empty BookID means all books; any other value is parsed as an integer book id to
        // fetch its title, so a non-numeric id throws NumberFormatException.
        dsr.bookTitle = dsr.bookId.equals("") ? "All books" : db.getBookType(Integer.valueOf(dsr.bookId));
        dsr.setContentView(R.layout.searchresults);
        dsr.searchWordView = (TextView) dsr.findViewById(R.id.textSearchWord);
        // List rows start at size 18; the font test below expects 19 after one step.
        dsr.listTextSize = 18;
        dsr.context = dsr;
        controller.start().resume().visible();
        return dsr;
    }

    /** startSearch past its check: builds the index when missing, else runs the search. */
    private void search(DisplaySearchResults dsr) {
        // A false result from createTextIndex is taken to mean there is no index yet, so indexing
        // starts in the background and the call returns without searching; the caller must search
        // again.
        if (!dsr.database.createTextIndex()) {
            dsr.database.startIndexing(dsr);
            assertTrue(dsr.database.progressDialog.isShowing());
            // The database's progress dialog closing marks indexing as done; up to ten seconds are
            // allowed.
            assertTrue(AppTestSupport.waitFor(() -> !dsr.database.progressDialog.isShowing(), 10000));
            return;
        }
        // The test shows the progress dialog itself, because the end of SearchTask is awaited by
        // waiting for this dialog to close.
        dsr.progressDialog = ProgressDialog.show(dsr, "", "Please wait...");
        new SearchTask(dsr).execute();
        assertTrue(AppTestSupport.waitFor(() -> !dsr.progressDialog.isShowing(), 10000));
    }

    /**
     * A system search intent carrying the query, as the search box sends it.
     */
    private static Intent searchIntent(String word) {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, word);
        return intent;
    }

    /**
     * No Song, Chapter or Levels extras, so resultsScreen reads null, null and 0 for them.
     */
    private static Intent allBooks(String word) {
        Intent intent = new Intent().putExtra("BookID", "").putExtra("QueryWord", word);
        return intent;
    }

    @Test
    public void wordIsFoundAfterIndexingAndAHitOpensItsText() {
        DisplaySearchResults dsr = resultsScreen(allBooks("reader"));
        search(dsr);
        // After the first call only the index exists, holding 21 rows for this pack.
        assertEquals(21, DatabaseUtils.queryNumEntries(db.database, "textindex"));
        search(dsr);
        String screen = AppTestSupport.screenText(dsr);
        assertTrue(screen, screen.startsWith("Search for reader all text in All books (eng): 4 found\n"
                + "BG 1.1\nSample verse 1.1: The reader opens the first chapter.\nBG 1.2\n"));
        assertTrue(screen, screen.contains("BG 2.1\n") && screen.contains("LTRS 7003\n"));

        // BG 1.1 has the word in its verse (column 6) and its purport (column 7, at byte 27).
        dsr.getListView().performItemClick(null, 0, 0);
        // Tapping the first hit starts the reader for its row, with the match offsets and a scroll
        // position.
        Intent open = shadowOf(dsr).getNextStartedActivity();
        assertEquals(DisplayText.class.getName(), open.getComponent().getClassName());
        assertEquals(1L, open.getLongExtra("rowID", 0));
        assertEquals("texts", open.getStringExtra("DBType"));
        assertEquals("6 0 22 6 7 0 27 6", open.getStringExtra("SearchOffsets"));
        // The expected scroll is (27 + 53) * 100000 / 301 = 8000000 / 301, which integer division
        // makes 26578.
        assertEquals((27 + 53) * 100000 / 301, open.getIntExtra("Scroll", 0));
        // Opening that intent checks that the reader shows the hit's verse.
        String text = AppTestSupport.screenText(AppTestSupport.start(DisplayText.class, open));
        assertTrue(text, text.contains("Sample verse 1.1: The reader opens the first chapter.\n"));
    }

    @Test
    public void searchGateShowsTheRefusalAndSearchesNothing() throws Exception {
        // At Central the gate stops the search: nothing is started and one refusal with number 11
        // is shown.
        Activity central = AppTestSupport.start(Central.class, searchIntent("reader"));
        assertNull(shadowOf(central).getNextStartedActivity());
        assertEquals(1, refusals(11));

        // Reset so that the count below comes from the results screen alone.
        ShadowDialog.reset();
        DisplaySearchResults dsr = AppTestSupport.start(DisplaySearchResults.class, allBooks("reader"));
        // Refused, the results screen finishes itself and never opens a database or cursor.
        assertTrue(dsr.isFinishing());
        assertEquals(1, refusals(11));
        assertNull(dsr.cursor);
        assertNull(dsr.database);
    }

    /** How many refusal dialogs of the feature (shown with its number plus 10) are on screen. */
    private static int refusals(int number) {
        // Counts by message text, since each refusal carries its number as "(number N)"; dialogs
        // of other types are skipped.
        int n = 0;
        for (Dialog d : ShadowAlertDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage().toString()
                    .contains("(number " + number + ")")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void searchFromAChapterKeepsToThatChapter() throws Exception {
        // The chapter screen takes a search request first; the search then started on
        // DisplayChapter forwards to DisplaySearchResults with extras that, as the result below
        // shows, keep to BG and its chapter 2.
        Intent chapter = new Intent().putExtra("BookID", "1").putExtra("SongID", "1")
                .putExtra("ChapterNum", "2").putExtra("ChapterTitle", "The Reader Returns");
        AppTestSupport.start(DisplayChapter.class, chapter).onSearchRequested();
        Activity display = AppTestSupport.start(DisplayChapter.class, searchIntent("reader"));
        Intent scoped = shadowOf(display).getNextStartedActivity();
        assertEquals(DisplaySearchResults.class.getName(), scoped.getComponent().getClassName());

        DisplaySearchResults dsr = resultsScreen(scoped);
        search(dsr);
        // This second call searches; the first built the index.
        search(dsr);
        assertEquals("Search for reader all text in BG (eng): 1 found\nBG 2.1\n"
                + "Sample verse 2.1: The reader comes back the next day.\n", AppTestSupport.screenText(dsr));
    }

    @Test
    public void resultsMenuChangesTextSizeAndField() {
        DisplaySearchResults dsr = resultsScreen(allBooks("namuna"));
        search(dsr);
        search(dsr);
        // The word matches three rows before the field is changed.
        assertEquals(3, dsr.getListView().getCount());

        // MENU opens the results menu; the field searched now is not offered.
        dsr.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertFalse(menu.findItem(R.id.tmenu_srch_all).isVisible());
        assertTrue(menu.findItem(R.id.tmenu_srch_text).isVisible());
        SearchResultsMenuListener listener = new SearchResultsMenuListener(dsr);
        // One step raises the saved list size from 18 to 19, stored as the string 19.0.
        assertTrue(listener.onMenuItemClick(menu.findItem(R.id.tmenu_font_inc)));
        assertEquals("19.0", MyApp.prefs.getString("pr_text_list_size", ""));
        // A row built fresh from the adapter shows the new size.
        TextView title = (TextView) dsr.getListView().getAdapter().getView(0, null, dsr.getListView())
                .findViewById(R.id.title_entry);
        assertEquals(19f, title.getTextSize(), 0.01f);

        // A field item runs startSearch, which meets the gate: the refusal, and the list stays.
        ShadowDialog.reset();
        assertTrue(listener.onMenuItemClick(menu.findItem(R.id.tmenu_srch_text)));
        assertEquals(1, refusals(11));
        // The field is stored even though the search was refused, so the next search uses it.
        assertEquals("transl2", dsr.searchType);
        assertEquals(3, dsr.getListView().getCount());

        // Past the gate: the word is in no verse, so the list empties.
        search(dsr);
        assertEquals(0, dsr.getListView().getCount());
        assertTrue(AppTestSupport.screenText(dsr).startsWith("Search for namuna verses in All books (eng): 0 found"));

        // Switching the field by hand to translit brings back the same three rows.
        dsr.searchType = "translit";
        search(dsr);
        assertEquals(3, dsr.getListView().getCount());

        // A query FTS cannot parse: an error message, and the list stays.
        dsr.queryWord = "\"";
        search(dsr);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error: malformed MATCH"));
        assertEquals(3, dsr.getListView().getCount());
    }

    @Test
    public void tabMenuBuildsAndDropsTheIndex() throws Exception {
        Central central = AppTestSupport.start(Central.class, new Intent());
        // The support library's PopupMenu is used here only to inflate the tab menu.
        android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(central, central.tabStrip);
        popup.inflate(R.menu.tabs_menu_l);
        Menu menu = popup.getMenu();
        CentralOptionsMenuListener listener = new CentralOptionsMenuListener(central, 0);

        // Building the index from the tab menu shows the database's progress dialog until indexing
        // ends, and leaves the same 21 rows as the search path.
        assertTrue(listener.onMenuItemClick(menu.findItem(R.id.mmenu_create_index)));
        assertTrue(db.progressDialog.isShowing());
        assertTrue(AppTestSupport.waitFor(() -> !db.progressDialog.isShowing(), 10000));
        assertEquals(21, DatabaseUtils.queryNumEntries(db.database, "textindex"));

        assertTrue(listener.onMenuItemClick(menu.findItem(R.id.mmenu_drop_index)));
        assertEquals("Database Index deleted!", ShadowToast.getTextOfLatestToast());
        // A second drop finds no table, and the toast carries the SQLite error text.
        assertTrue(listener.onMenuItemClick(menu.findItem(R.id.mmenu_drop_index)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no such table: textindex"));
    }
}

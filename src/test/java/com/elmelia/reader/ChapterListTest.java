/*
 * Opens books from Central's Books tab and checks ChapterList. The tests cover the drill-down from
 * parts to chapters to a chapter's verses, the text size menu and its saved preference, the note
 * badges on chapter rows, and the search icon. openBook taps a Books row and follows the started
 * intent to the next activity. Gated actions are checked through refusal(), whose text names the
 * refused feature number, together with nextStarted returning null.
 */
package com.elmelia.reader;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elmelia.reader.AppTestSupport.*;
import static com.elmelia.reader.ReaderTestSupport.*;
import static org.junit.Assert.*;

/** Job 6: the list of songs or chapters of a book, its text size menu, note badges and search. */
@RunWith(RobolectricTestRunner.class)
public class ChapterListTest {
    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Row 0 is a book listed straight by chapters and row 1 a book in parts; the cast fails if the
     * tap leads to any other activity.
     */
    private static ChapterList openBook(int row) throws Exception {
        Central central = start(Central.class, new Intent());
        BookList books = (BookList) central.getLocalActivityManager().getActivity("Books");
        tapRow(books.getListView(), row);
        return (ChapterList) follow(books);
    }

    @Test
    public void songsThenChaptersThenVerses() throws Exception {
        installEnglish();
        ChapterList songs = openBook(1);
        assertEquals("Sample Stories\nA sample book in parts, chapters and verses\nFirst Part\nSecond Part\n",
                screenText(songs));
        tapRow(songs.getListView(), 0);
        ChapterList chapters = (ChapterList) follow(songs);
        assertEquals("Sample Stories\nFirst Part\nChapter 1\nA Morning Walk\nChapter 2\nA River Crossing\n",
                screenText(chapters));
        tapRow(chapters.getListView(), 1);
        DisplayChapter chapter = (DisplayChapter) follow(chapters);
        // The verse adapter is set some time after start, so the test waits up to 3000 ms before
        // reading the screen.
        waitFor(() -> chapter.adapter != null, 3000);
        assertTrue(screenText(chapter).startsWith("SB First Part\nSB 1.2: A River Crossing\nSummary\n"));
    }

    @Test
    public void textSizeMenuResizesRows() throws Exception {
        installEnglish();
        ChapterList chapters = openBook(0);
        chapters.findViewById(R.id.header).performClick();
        tapMenu(R.id.tmenu_font_inc);
        // One increase gives 17 and two decreases then give 15, so each step changes the size by 1
        // from a start of 16.
        assertEquals(17f, textSize(laidOut(chapters.getListView()).getChildAt(0), R.id.title_entry), 0.01);
        chapters.findViewById(R.id.header).performClick();
        tapMenu(R.id.tmenu_font_dec);
        tapMenu(R.id.tmenu_font_dec);
        // The size is saved as the string "15.0" under PrefListOfChaptersFontSize_LEV3.
        assertEquals("15.0", MyApp.prefs.getString("PrefListOfChaptersFontSize_LEV3", ""));
        assertEquals(15f, textSize(laidOut(chapters.getListView()).getChildAt(0), R.id.title_entry), 0.01);
    }

    @Test
    public void noteBadgesAndTheirBarBehindTheLicence() throws Exception {
        installEnglish();
        // Stores a note for the chapter in the second row, yet the bar on that row shows nothing,
        // which the empty screen text checks.
        MyApp.userData.insertNoteDetailed("texts", "eng", 1, 1, 2, "1", 4, CounterBadges.NOTES, 0, 0, 0, 0,
                "Sample verse 2.1", "a note", "");
        ChapterList chapters = openBook(0);
        View bar = laidOut(chapters.getListView()).getChildAt(1).findViewById(R.id.user_notes_bar);
        assertEquals("", screenText(bar));

        // Behind the silent check: the counts the list keeps per chapter number, shown on the row.
        CounterBadges badges = new CounterBadges();
        badges.setCount(CounterBadges.NOTES, 2);
        // Puts in a map whose single entry is keyed by the chapter number "2", the second row,
        // then notifies the adapter so that row is bound again with the badge.
        chapters.notesMap = new java.util.HashMap();
        chapters.notesMap.put("2", badges);
        chapters.adapter.notifyDataSetChanged();
        bar = laidOut(chapters.getListView()).getChildAt(1).findViewById(R.id.user_notes_bar);
        assertEquals("2\n", screenText(bar));
        bar.performClick();
        // A tap on the bar asks for feature 21, is refused, and starts nothing.
        assertTrue(refusal().contains("number 21"));
        assertNull(nextStarted(chapters));
    }

    @Test
    public void searchIconAsksTheLicenceForABookSearch() throws Exception {
        installEnglish();
        ChapterList chapters = openBook(0);
        chapters.findViewById(R.id.menuicon).performClick();
        // The icon stores the open book's song id "1" in MyApp.pendingSongId before it makes the
        // search request.
        assertEquals("1", MyApp.pendingSongId);
        // The system answers the search request by starting the list again with the query.
        ChapterList search = start(ChapterList.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "reader"));
        // The search is feature 11, and the refusal leaves the list without starting anything.
        assertTrue(refusal().contains("number 11"));
        assertNull(nextStarted(search));
    }
}

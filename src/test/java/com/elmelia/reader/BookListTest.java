/*
 * Robolectric tests of the Books tab hosted in Central, using the English sample pack fetched from
 * the test server. Taps open a chapter list or, for the teachings book, the chapter text itself.
 * Bookmarks set from a chapter's header menu show as a second line under their book after Central
 * restarts. A long press with the first item resumes reading and with the second clears the
 * bookmark, and a bookmark on a text row opens DisplayText. A last test checks that the font-size
 * menu enlarges the book rows and stores the size.
 */
package com.elmelia.reader;

import android.content.Intent;
import android.widget.ListView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.elmelia.reader.AppTestSupport.*;
import static com.elmelia.reader.ReaderTestSupport.*;
import static org.junit.Assert.*;

/** Job 5: the Books tab opens a book by its levels; bookmarks continue reading and are cleared. */
@RunWith(RobolectricTestRunner.class)
public class BookListTest {
    @After
    public void tearDown() {
        stopServer();
    }

    private static BookList books(Central central) {
        // Books is the tag under which Central's local activity manager keeps the BookList tab.
        return (BookList) central.getLocalActivityManager().getActivity("Books");
    }

    @Test
    public void bookOpensChapterListOrChapter() throws Exception {
        installEnglish();
        BookList books = books(start(Central.class, new Intent()));
        assertEquals("Sample Dialogue\nSample Stories\nSample Songs\nSample Short Teachings\nSample Letters\n"
                + "Sample Letters by Topic\nSample Lectures on the Dialogue\n", screenText(laidOut(books.getListView())));

        tapRow(books.getListView(), 1);
        Intent stories = nextStarted(books);
        assertEquals(ChapterList.class.getName(), stories.getComponent().getClassName());
        // The stories book passes four levels to ChapterList.
        assertEquals(4, stories.getIntExtra("Levels", 0));
        tapRow(books.getListView(), 0);
        Intent dialogue = nextStarted(books);
        assertEquals(ChapterList.class.getName(), dialogue.getComponent().getClassName());
        // The dialogue book is identified to ChapterList by SongID 1.
        assertEquals("1", dialogue.getStringExtra("SongID"));
        tapRow(books.getListView(), 3);
        // Row 3 skips the chapter list and opens the chapter text directly; its adapter is filled
        // in the background, hence the wait.
        DisplayChapter teachings = (DisplayChapter) follow(books);
        waitFor(() -> teachings.adapter != null, 3000);
        assertTrue(screenText(teachings).contains("Sample teaching 1: Read a little every day."));
    }

    @Test
    public void bookmarkContinuesReadingAndIsCleared() throws Exception {
        installEnglish();
        // The controller is kept so that the test can restart Central later.
        ActivityController<Central> home = Robolectric.buildActivity(Central.class, new Intent()).setup();
        BookList books = books(home.get());
        ListView list = books.getListView();
        tapRow(list, 0);
        ChapterList chapters = (ChapterList) follow(books);
        tapRow(chapters.getListView(), 1);
        DisplayChapter chapter = (DisplayChapter) follow(chapters);
        waitFor(() -> chapter.adapter != null, 3000);
        // Tapping the header opens the menu that holds the bookmark item.
        chapter.findViewById(R.id.header).performClick();
        tapMenu(R.id.tmenu_bookmark);
        tapRow(list, 3);
        DisplayChapter teachings = (DisplayChapter) follow(books);
        waitFor(() -> teachings.adapter != null, 3000);
        teachings.findViewById(R.id.header).performClick();
        tapMenu(R.id.tmenu_bookmark);

        // Restarting Central reloads the book list, which now shows the bookmarked chapter under
        // the dialogue book.
        home.pause().stop().restart().start().resume();
        idle();
        list = books.getListView();
        assertTrue(screenText(laidOut(list)).startsWith("Sample Dialogue\n2.The Reader Returns\nSample Stories\n"));

        longPressRow(list, 0, 0);
        DisplayChapter again = (DisplayChapter) follow(books);
        waitFor(() -> again.adapter != null, 3000);
        assertTrue(screenText(again).contains("Sample verse 2.1: The reader comes back the next day."));
        longPressRow(list, 3, 0);
        DisplayChapter teachingsAgain = (DisplayChapter) follow(books);
        waitFor(() -> teachingsAgain.adapter != null, 3000);
        assertTrue(screenText(teachingsAgain).contains("Sample teaching 3: Share what you read with a friend."));

        // Item 1 clears the dialogue bookmark; afterwards item 0 on the same row starts nothing.
        longPressRow(list, 0, 1);
        assertTrue(screenText(laidOut(books.getListView())).startsWith("Sample Dialogue\nSample Stories\n"));
        longPressRow(books.getListView(), 0, 0);
        assertNull(nextStarted(books));

        // A bookmark saved with text row id 2 and scroll 40 must open DisplayText at that row and
        // position instead of a chapter.
        MyApp.userData.saveBookmark(1, "BG 1.2", 2, 40, "eng", "texts");
        // Calling loadBooks reads the bookmarks again without a restart.
        books.loadBooks();
        longPressRow(books.getListView(), 0, 0);
        Intent text = nextStarted(books);
        assertEquals(DisplayText.class.getName(), text.getComponent().getClassName());
        assertEquals(2, text.getLongExtra("rowID", 0));
        assertEquals(40, text.getIntExtra("Scroll", 0));
    }

    @Test
    public void textSizeMenuResizesBookRows() throws Exception {
        installEnglish();
        Central central = start(Central.class, new Intent());
        central.findViewById(R.id.header).performClick();
        tapMenu(R.id.tmenu_font_inc);
        BookList books = books(central);
        // After one increase the book title is 23 in size, and the same size is stored as the
        // string 23.0.
        assertEquals(23f, textSize(laidOut(books.getListView()).getChildAt(0), R.id.book_title), 0.01);
        assertEquals("23.0", MyApp.prefs.getString(MyApp.resources.getString(R.string.pr_book_list_size), ""));
    }
}

/*
 * Exercises DisplayChapter, the verse list of one chapter, reached through the Books tab by
 * openChapter. The tests read the list's screen text, tap rows and check the started intents, and
 * pick header menu items through menu. They copy rows through longPressRow and read the clipboard.
 * They rebuild the activity through a configuration change and call the methods behind gated items
 * directly. Gated menu items must show a refusal that names a feature number and must start
 * nothing.
 */
package com.elmelia.reader;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.elmelia.reader.AppTestSupport.*;
import static com.elmelia.reader.ReaderTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the verse list of a chapter, its rows, its menu and the copy items of its context menu. */
@RunWith(RobolectricTestRunner.class)
public class DisplayChapterTest {
    @After
    public void tearDown() {
        stopServer();
    }

    /** Opens a book from the Books tab, and for a book with chapters its first chapter. */
    private static DisplayChapter openChapter(int book) throws Exception {
        Central central = start(Central.class, new Intent());
        BookList books = (BookList) central.getLocalActivityManager().getActivity("Books");
        tapRow(books.getListView(), book);
        android.app.Activity next = follow(books);
        // A book with a chapter level opens a ChapterList first, so its first chapter is opened. A
        // book without one already gives DisplayChapter here.
        if (next instanceof ChapterList) {
            tapRow(((ChapterList) next).getListView(), 0);
            next = follow(next);
        }
        DisplayChapter chapter = (DisplayChapter) next;
        // Without this wait the caller could read an empty list, because the adapter is set after
        // start.
        waitFor(() -> chapter.adapter != null, 3000);
        return chapter;
    }

    private static void menu(DisplayChapter chapter, int item) {
        // The menu opens from a tap on the header, and tapMenu picks the item.
        chapter.findViewById(R.id.header).performClick();
        tapMenu(item);
    }

    @Test
    public void verseRowsOpenIntroAndText() throws Exception {
        installEnglish();
        DisplayChapter chapter = openChapter(0);
        // Row 0 is the summary and rows 1 to 3 are the verses. The markers "T" and "*" appear only
        // on rows 2 and 3.
        assertEquals("Sample Dialogue. Chapter 1\nThe Reader Opens the Book\nSummary\n"
                + "In this chapter the reader opens the sample book and meets its first verses. \n"
                + "1\nVerse 1\nSample verse 1.1: The reader opens the first chapter.\n2\nT\nVerse 2\nPage 1\n"
                + "Sample verse 1.2: The reader turns the page and finds the second verse.\n3 *\nVerse 3\nPage 1\n"
                + "Sample verse 1.3: A short verse closes the first chapter.\n", screenText(chapter));
        // Tapping the summary row opens DisplayIntro with the chapter number as a string.
        tapRow(chapter.getListView(), 0);
        Intent intro = nextStarted(chapter);
        assertEquals(DisplayIntro.class.getName(), intro.getComponent().getClassName());
        assertEquals("1", intro.getStringExtra("ChapterNum"));
        // Row 2 is verse 2, which opens DisplayText with rowID 2 as a long.
        tapRow(chapter.getListView(), 2);
        Intent text = nextStarted(chapter);
        assertEquals(DisplayText.class.getName(), text.getComponent().getClassName());
        assertEquals(2, text.getLongExtra("rowID", 0));
    }

    @Test
    public void chapterMenu() throws Exception {
        installEnglish();
        DisplayChapter chapter = openChapter(0);
        menu(chapter, R.id.tmenu_home);
        // Home restarts Central with FirstTab 0, the Books tab; -1 is only the default for when
        // the extra is missing.
        assertEquals(0, nextStarted(chapter).getIntExtra("FirstTab", -1));
        menu(chapter, R.id.tmenu_bookmark);
        assertEquals("Bookmark saved.", ShadowToast.getTextOfLatestToast());
        // The bookmark label joins the chapter number and the chapter title with a dot.
        assertEquals("1.The Reader Opens the Book", MyApp.userData.getBookmarkLabel(1, "texts", "eng"));
        menu(chapter, R.id.tmenu_font_inc);
        // Row 1 is measured because row 0 is the summary. One increase gives 19, saved as the
        // string "19.0".
        assertEquals(19f, textSize(laidOut(chapter.getListView()).getChildAt(1), R.id.title_entry), 0.01);
        assertEquals("19.0", MyApp.prefs.getString(MyApp.resources.getString(R.string.pr_text_list_size), ""));

        int[] gated = {R.id.tmenu_show_sanskrit, R.id.tmenu_read_aloud, R.id.tmenu_allnotes,
                R.id.tmenu_translate, R.id.tmenu_compare};
        // numbers[i] is the feature number that the refusal names for gated[i]; the two arrays
        // must keep the same length and order.
        int[] numbers = {16, 17, 21, 22, 23};
        for (int i = 0; i < gated.length; i++) {
            menu(chapter, gated[i]);
            assertTrue(refusal().contains("(number " + numbers[i] + ")"));
            assertNull(nextStarted(chapter));
        }

        // For this book the Sanskrit item changes the list. After the reload the song line is
        // shown and "subah ka git" is gone.
        DisplayChapter songs = openChapter(2);
        assertTrue(screenText(songs).contains("subah ka git"));
        menu(songs, R.id.tmenu_show_sanskrit);
        // The result of waitFor is not asserted here; the assertFalse after it does the check.
        waitFor(() -> screenText(songs).contains("Sample song line 1"), 3000);
        assertFalse(screenText(songs).contains("subah ka git"));
    }

    @Test
    public void copyItemsPutTheVerseOnTheClipboard() throws Exception {
        installEnglish();
        DisplayChapter chapter = openChapter(0);
        ClipboardManager clipboard = (ClipboardManager) chapter.getSystemService(Context.CLIPBOARD_SERVICE);
        // The second argument is the context menu item. Item 0 copies the verse with its
        // reference, and item 1 also adds the verse's web link on a new line.
        longPressRow(chapter.getListView(), 1, 0);
        assertEquals("BG 1.1: Sample verse 1.1: The reader opens the first chapter.",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        longPressRow(chapter.getListView(), 3, 1);
        assertEquals("BG 1.3: Sample verse 1.3: A short verse closes the first chapter.\n"
                + "http://books.example/eng/BG/1/3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // On the summary row, the copy item gives the summary text.
        longPressRow(chapter.getListView(), 0, 0);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .contains("In this chapter the reader opens the sample book"));
    }

    @Test
    public void rotationKeepsTitleBarMenuListAndPlace() throws Exception {
        installEnglish();
        ActivityController<DisplayChapter> turned =
                Robolectric.buildActivity(DisplayChapter.class, openChapter(0).getIntent()).setup();
        DisplayChapter chapter = turned.get();
        waitFor(() -> chapter.adapter != null, 3000);
        // Scrolls to row 2 so the scroll position after rotation can be checked.
        chapter.getListView().setSelection(2);
        idle();
        Configuration land = new Configuration(chapter.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.configurationChange(land);
        idle();
        // A negative top for the first visible child shows the list kept a scrolled position and
        // did not return to the top.
        assertTrue(chapter.getListView().getChildAt(0).getTop() < 0);
        assertTrue(screenText(chapter).startsWith("Sample Dialogue. Chapter 1\nThe Reader Opens the Book\nSummary\n"));
        // The menu and the context menu still work after the change, so the header and the list
        // were set up again.
        menu(chapter, R.id.tmenu_bookmark);
        assertEquals("Bookmark saved.", ShadowToast.getTextOfLatestToast());
        longPressRow(chapter.getListView(), 1, 0);
        ClipboardManager clipboard = (ClipboardManager) chapter.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BG 1.1: Sample verse 1.1: The reader opens the first chapter.",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void translateAndCompareBehindTheLicence() throws Exception {
        installEnglish();
        installPack("texts", "rus");
        // English texts is made current again so that the comparison partner is the Russian pack.
        MyApp.dataManager.selectDatabase("texts", "eng", 1);
        DisplayChapter chapter = openChapter(0);
        // Called directly, since the menu route is refused. With true, a Russian DisplayChapter is
        // started. With false, a toast says there is nothing to compare and nothing is started.
        chapter.showComparableBooks(true);
        DisplayChapter partner = (DisplayChapter) follow(chapter);
        waitFor(() -> partner.adapter != null, 3000);
        assertTrue(screenText(partner).startsWith("Пример диалога. Chapter 1\nЧитатель открывает книгу\nSummary\n"));
        assertTrue(screenText(partner).contains("Пробный стих 1.1: читатель открывает первую главу."));
        chapter.showComparableBooks(false);
        assertEquals("No other books to compare with.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(chapter));
    }

    @Test
    public void readAloudAndChapterNotesBehindTheLicence() throws Exception {
        installEnglish();
        DisplayChapter chapter = openChapter(0);
        // While the read-aloud app is absent, sharing shows an install prompt, and its positive
        // button opens the app's market page.
        chapter.shareChapterText(false);
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Another app is needed", shadowOf(install).getTitle().toString());
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.example.talk", nextStarted(chapter).getDataString());

        // Registers a package and an ACTION_SEND text/plain handler under
        // MyApp.readAloudAppPackage, so the second share finds the app.
        PackageInfo talk = new PackageInfo();
        talk.packageName = MyApp.readAloudAppPackage;
        shadowOf(chapter.getPackageManager()).installPackage(talk);
        ResolveInfo reader = new ResolveInfo();
        reader.activityInfo = new ActivityInfo();
        reader.activityInfo.packageName = MyApp.readAloudAppPackage;
        reader.activityInfo.name = MyApp.readAloudAppPackage + ".Speak";
        shadowOf(chapter.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), reader);
        chapter.shareChapterText(false);
        // The started intent carries the actual share intent in EXTRA_INTENT, aimed at the
        // read-aloud package.
        Intent share = nextStarted(chapter).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MyApp.readAloudAppPackage, share.getPackage());
        // The shared text is the chapter title, then each verse label and verse text separated by
        // blank lines; trim drops only the leading and trailing whitespace.
        assertEquals("The Reader Opens the Book\n\n\n\n\n\nVerse 1\n\nSample verse 1.1: The reader opens the first chapter."
                + "\n\nVerse 2\n\nSample verse 1.2: The reader moves on and finds the second verse."
                + "\n\nVerse 3\n\nSample verse 1.3: A short verse closes the first chapter.",
                share.getStringExtra(Intent.EXTRA_TEXT).trim());

        // Chapter notes open ChapterNotesList with the chapter number "1" and the book
        // abbreviation BG as strings.
        chapter.showChapterNotes();
        Intent notes = nextStarted(chapter);
        assertEquals(ChapterNotesList.class.getName(), notes.getComponent().getClassName());
        assertEquals("1", notes.getStringExtra("FullChapterNumber"));
        assertEquals("BG", notes.getStringExtra("BookAbbrev"));
    }
}

/*
 * Drives the DisplayText reader activity under Robolectric against the English pack, checking what
 * a text shows, how the previous and next buttons and the volume-down key move between rows,
 * bookmarking, the popup menu, the selection action callbacks and how notes are created. Each test
 * opens the reader through open, which passes a row id, a language and the database type "texts",
 * then acts mostly through tap, which idles the looper so that posted work finishes before the
 * assertions run. Gated functions are expected to show a dialog titled REFUSED and to start
 * nothing. Several tests then call the method behind the check directly to reach the gated
 * behaviour. The shared MyApp statics (userData, prefs) carry over between calls within a test.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the text reader, its menu, its selection actions, letters and the gated jobs it reaches. */
@RunWith(RobolectricTestRunner.class)
public class DisplayTextTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts on the English texts pack; tests that need
        // Russian install that pack on top of it.
        AppTestSupport.installEnglish();
    }

    @After
    public void tearDown() {
        // Called after every test, so a server started during one test does not carry over into
        // the next.
        AppTestSupport.stopServer();
    }

    /**
     * The row id picks the text: in the assertions below, row 1 is BG 1.1, row 2 is the next
     * verse, row 6 a story, row 15 a teaching and row 18 a letter. "DBType" is fixed to "texts"
     * for every text opened this way.
     */
    static DisplayText open(long row, String language) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayText.class)
                .putExtra("rowID", row).putExtra("Language", language).putExtra("DBType", "texts");
        // AppTestSupport.start launches the activity from the Intent and returns it, so the caller
        // can read its fields such as rowId and the text views.
        return AppTestSupport.start(DisplayText.class, intent);
    }

    static void tap(Activity activity, int id) {
        // The click runs synchronously, but the reader may post work, such as a page load, so idle
        // follows before the caller asserts.
        activity.findViewById(id).performClick();
        AppTestSupport.idle();
    }

    /** The title of the dialog shown last, then forgets it. */
    static String lastDialog() {
        // Returns the latest dialog recorded by the shadow, which may have been shown by an
        // earlier action unless the shadow was reset.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting after each read makes the next call return null unless a new dialog appears,
        // so each item in a refusal loop is checked against its own dialog.
        ShadowAlertDialog.reset();
        return dialog == null ? null : shadowOf(dialog).getTitle().toString();
    }

    /**
     * The title that every gated function's refusal dialog carries, compared through lastDialog.
     */
    static final String REFUSED = "Function not available";

    @Test
    public void readsATextTurnsPagesAndBookmarksIt() {
        // Row 1 is the first English text, BG 1.1, whose sections are all non-empty, so every
        // section view has something to show.
        DisplayText reader = open(1, "eng");
        String screen = AppTestSupport.screenText(reader);
        // Each expected fragment is asserted separately, with itself as the failure message, so a
        // failing run names the section that is missing from the screen.
        for (String part : new String[] {"Sample Dialogue", "1.1 The Reader Opens the Book", "नमूना श्लोक एक",
                "namuna shloka eka", "namuna — sample; shloka — verse; eka — one",
                "Sample verse 1.1: The reader opens the first chapter.", "2 references to BG 1.1",
                "Sample purport 1.1.", "Related lectures on text 1"}) {
            assertTrue(part, screen.contains(part));
        }
        // Next and then Prev must land back on row 1's purport, which shows that the two buttons
        // move by one text in opposite directions.
        tap(reader, R.id.btnNext);
        assertTrue(AppTestSupport.screenText(reader).contains("Sample purport 1.2."));
        tap(reader, R.id.btnPrev);
        assertTrue(AppTestSupport.screenText(reader).contains("Sample purport 1.1."));

        // Tapping the first title hides both the Sanskrit and the transliteration views. Tapping
        // the second title brings back only the transliteration.
        tap(reader, R.id.title);
        assertEquals(View.GONE, reader.sanskritView.getVisibility());
        assertEquals(View.GONE, reader.translitView.getVisibility());
        tap(reader, R.id.title2);
        assertEquals(View.VISIBLE, reader.translitView.getVisibility());

        // The menu icon saves a bookmark for this pack. The stored row keeps text id 1 and uses
        // the verse heading, not the book title, as its label.
        tap(reader, R.id.menuicon);
        assertEquals("Bookmark saved.", ShadowToast.getTextOfLatestToast());
        // The bookmark is looked up by text id, database type and language, the same three values
        // that open passes in the Intent.
        Cursor bookmark = MyApp.userData.getBookmark(1, "texts", "eng");
        assertTrue(bookmark.moveToFirst());
        assertEquals(1, bookmark.getLong(bookmark.getColumnIndex("bmtextid")));
        assertEquals("1.1 The Reader Opens the Book", bookmark.getString(bookmark.getColumnIndex("bmlabel")));

        // The references count opens a browser Intent. Its URL carries the pack as type and
        // language joined by an underscore, the book abbreviation, the verse number and the row
        // id.
        tap(reader, R.id.textNumberOfRefs);
        assertEquals("http://textref.example/pages/show_text_references.php?pack=texts_eng&book=BG&text=1.1&tid=1",
                shadowOf(reader).getNextStartedActivity().getDataString());
    }

    @Test
    public void booksOfEachKindAndTheEndsOfTheTexts() {
        // A story text shows the book part in the first title and the three-level number with the
        // story name in the second.
        DisplayText story = open(6, "eng");
        assertEquals("Sample Stories First Part", story.titleView.getText().toString());
        assertEquals("1.1.1 A Morning Walk", story.title2View.getText().toString());

        // A teaching has no clickable title, no Sanskrit and no first translation. Its number and
        // text are shown as "Text 1" followed by the body on the next line.
        DisplayText teaching = open(15, "eng");
        assertFalse(teaching.titleView.hasOnClickListeners());
        assertEquals(View.GONE, teaching.sanskritView.getVisibility());
        assertEquals(View.GONE, teaching.transl1View.getVisibility());
        assertTrue(AppTestSupport.screenText(teaching).contains("Text 1\nSample teaching 1"));

        DisplayText changed = open(2, "eng");
        // Row 2's second translation carries an UnderlineSpan. The first span found must cover
        // exactly "turns the page", so its start and end offsets are checked through the covered
        // text.
        CharSequence verse = changed.transl2View.getText();
        UnderlineSpan[] marks = ((Spannable) verse).getSpans(0, verse.length(), UnderlineSpan.class);
        assertEquals("turns the page", verse.subSequence(((Spannable) verse).getSpanStart(marks[0]),
                ((Spannable) verse).getSpanEnd(marks[0])).toString());
        // Row 2 has no references and no related lectures, so both the count and the label are
        // hidden rather than shown empty.
        assertEquals(View.GONE, changed.refsCountView.getVisibility());
        assertEquals(View.GONE, changed.relatedLabel.getVisibility());
        // A volume-down key press acts like Next: from row 2 the reader moves to row 3, read back
        // from the public rowId field.
        changed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        AppTestSupport.idle();
        assertEquals(3, changed.rowId);

        // Row 1 is the first text and row 21 the last text of the English pack. Turning past
        // either end leaves the reader where it is and only shows a toast.
        tap(open(1, "eng"), R.id.btnPrev);
        assertEquals("You reached beginning of all texts", ShadowToast.getTextOfLatestToast());
        tap(open(21, "eng"), R.id.btnNext);
        assertEquals("You reached end of all texts", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Static, so it outlives a single test. The cursor test clears it after opening the reader, so
     * cursors from the first page load are not counted.
     */
    static final List<Cursor> handedOut = new ArrayList<>();

    /**
     * Records the cursor and returns it unchanged, so each override can wrap its super call in a
     * single expression.
     */
    static Cursor keep(Cursor cursor) {
        handedOut.add(cursor);
        return cursor;
    }

    @Test
    public void turnedPagesLeaveOnlyTheShownTextsCursorOpen() {
        // The reader is opened first with its own sources. The recording sources are swapped in
        // afterwards, so only the page turns below are counted.
        DisplayText reader = open(1, "eng");
        Database pack = reader.dataSource;
        handedOut.clear();
        // The anonymous Database shares the already-open database handle through its instance
        // initializer. Its queries therefore read the same data, while every cursor they return is
        // recorded.
        reader.dataSource = new Database(Database.dbDirectory, pack.language, pack.collection) {
            { database = pack.database; }
            @Override public Cursor queryTextNumsById(long id) { return keep(super.queryTextNumsById(id)); }
            @Override public Cursor queryTexts(long id) { return keep(super.queryTexts(id)); }
        };
        // Replaces the global MyApp.userData for the rest of this test, so the note lookups that a
        // page load makes are recorded too.
        MyApp.userData = new NoteDatabase(reader) {
            @Override public Cursor findNotes(int b, int s, int c, String t, String l, String d) {
                return keep(super.findNotes(b, s, c, t, l, d));
            }
        };
        // Two page turns, one by button and one by key, move from row 1 to row 3.
        tap(reader, R.id.btnNext);
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        AppTestSupport.idle();
        assertEquals(3, reader.rowId);
        // The count fixes how many cursors the two page turns obtain through the three wrapped
        // methods, so a change in how many queries a page load runs breaks this line.
        assertEquals(8, handedOut.size());
        // Every recorded cursor except the one the reader holds as its current text cursor must be
        // closed by then.
        for (Cursor cursor : handedOut) {
            assertTrue(cursor == reader.cursor || cursor.isClosed());
        }
    }

    @Test
    public void aLetterOpenedByItsRecordKeepsThePageTurnedToWhenRebuilt() throws Exception {
        // The letter is opened by "RecordID" rather than "rowID", in the Russian pack.
        AppTestSupport.installPack("texts", "rus");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayText.class)
                .putExtra("RecordID", "7001").putExtra("Language", "rus").putExtra("DBType", "texts");
        // setup() takes the activity through create, start and resume. The controller is kept so
        // that recreate can rebuild the same activity later.
        ActivityController<DisplayText> controller = Robolectric.buildActivity(DisplayText.class, intent).setup();
        AppTestSupport.idle();
        // Moves from letter 7001 to the next letter before the rebuild.
        tap(controller.get(), R.id.btnNext);
        // After recreation the Intent still names record 7001. The screen must nevertheless show
        // 7002 and nothing of 7001, so the rebuilt activity has to restore the row it had turned
        // to.
        controller.recreate();
        AppTestSupport.idle();
        String screen = AppTestSupport.screenText(controller.get());
        assertTrue(screen, screen.contains("Пробное письмо 7002") && !screen.contains("7001"));
    }

    @Test
    public void searchHitsAreMarkedInTheirOwnField() {
        // columns of the full-text index: 5 translit, 6 transl2; each group is column, term, byte start, length
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayText.class).putExtra("rowID", 1L)
                .putExtra("Language", "eng").putExtra("DBType", "texts").putExtra("SearchOffsets", "5 0 7 6 6 0 7 5");
        // Worked through: "5 0 7 6" marks transliteration bytes 7 to 12 of "namuna shloka eka",
        // which are "shloka". "6 0 7 5" marks bytes 7 to 11 of "Sample verse …", which are
        // "verse".
        DisplayText reader = AppTestSupport.start(DisplayText.class, intent);
        assertEquals("shloka", marked(reader.translitView));
        assertEquals("verse", marked(reader.transl2View));
        // No group in the offsets names the first translation's column, so that view gets no
        // coloured span.
        assertNull(marked(reader.transl1View));
    }

    static String marked(TextView view) {
        // The cast requires the view to hold Spanned text. Only the first ForegroundColorSpan
        // found is read, and null is returned when the view has none.
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        return spans.length == 0 ? null
                : text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString();
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        DisplayText reader = open(1, "eng");
        // Tapping the header shows the text popup menu. Its item listener is then called directly
        // with each item, as if that item had been chosen.
        tap(reader, R.id.header);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener listener = shadowOf(menu).getOnMenuItemClickListener();

        listener.onMenuItemClick(menu.getMenu().findItem(R.id.tmenu_home));
        assertEquals(Central.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        listener.onMenuItemClick(menu.getMenu().findItem(R.id.tmenu_allnotes));
        Intent notes = shadowOf(reader).getNextStartedActivity();
        assertEquals(TextNotesList.class.getName(), notes.getComponent().getClassName());
        // The notes list is started with the shown text's id, 1.
        assertEquals(1, notes.getLongExtra("TextItemID", 0));
        listener.onMenuItemClick(menu.getMenu().findItem(R.id.tmenu_chapter));
        Intent chapter = shadowOf(reader).getNextStartedActivity();
        assertEquals(DisplayChapter.class.getName(), chapter.getComponent().getClassName());
        // The chapter screen gets the chapter number "1" taken from verse 1.1, as a string extra.
        assertEquals("1", chapter.getStringExtra("ChapterNum"));
        listener.onMenuItemClick(menu.getMenu().findItem(R.id.tmenu_get_url));
        // The web link is built from the language, the book abbreviation, the chapter and the
        // verse.
        assertEquals("http://books.example/eng/BG/1/1", shadowOf(reader).getNextStartedActivity().getDataString());

        // The new size is applied to the views and saved as the string preference "pr_text_size".
        // After one increase the size is 19, and after the following decrease it is 17.
        listener.onMenuItemClick(menu.getMenu().findItem(R.id.tmenu_font_inc));
        AppTestSupport.idle();
        assertEquals(19f, reader.transl2View.getTextSize(), 0.01);
        assertEquals("19.0", MyApp.prefs.getString("pr_text_size", ""));
        listener.onMenuItemClick(menu.getMenu().findItem(R.id.tmenu_font_dec));
        AppTestSupport.idle();
        assertEquals(17f, reader.transl2View.getTextSize(), 0.01);

        // The Sanskrit item toggles the Sanskrit section. The transliteration was visible here, so
        // it becomes GONE.
        listener.onMenuItemClick(menu.getMenu().findItem(R.id.tmenu_show_sanskrit));
        assertEquals(View.GONE, reader.translitView.getVisibility());

        // quote: the whole translation becomes a type 1 note; its tag editor is a gated job (5)
        listener.onMenuItemClick(menu.getMenu().findItem(R.id.tmenu_addfav));
        assertEquals(REFUSED, lastDialog());
        // The quote is stored as a type 1 note whose text is the whole second translation of the
        // shown verse.
        Cursor quote = MyApp.userData.getNotesByType(1);
        assertTrue(quote.moveToFirst());
        assertEquals("Sample verse 1.1: The reader opens the first chapter.", quote.getString(quote.getColumnIndex("note")));

        // read aloud: without the reading app its store page is offered, with it a chooser opens
        listener.onMenuItemClick(menu.getMenu().findItem(R.id.tmenu_read_aloud));
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Another app is needed", shadowOf(install).getTitle().toString());
        // The positive button of the "Another app is needed" dialog opens the store page for the
        // reading app's package.
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals("market://details?id=" + MyApp.readAloudAppPackage, shadowOf(reader).getNextStartedActivity().getDataString());
        // With the package and a plain-text send target registered, the same item opens a chooser
        // instead of the dialog.
        installReadingApp();
        listener.onMenuItemClick(menu.getMenu().findItem(R.id.tmenu_read_aloud));
        Intent read = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, read.getAction());
        // The wrapped send Intent is limited to the reading app's package, and its text includes
        // the purport.
        Intent speak = read.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MyApp.readAloudAppPackage, speak.getPackage());
        assertTrue(speak.getStringExtra(Intent.EXTRA_TEXT).contains("Sample purport 1.1."));

        // night mode: its app is missing, so its store page is offered
        listener.onMenuItemClick(menu.getMenu().findItem(R.id.tmenu_nightmode));
        // The night-mode offer is accepted through its positive button, like the read-aloud one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals("market://details?id=com.example.nightmode", shadowOf(reader).getNextStartedActivity().getDataString());
    }

    static void installReadingApp() {
        // Registering the package makes the installed-app lookup find it, and the ResolveInfo
        // below lets a plain-text ACTION_SEND resolve to an activity of that package.
        PackageInfo app = new PackageInfo();
        app.packageName = MyApp.readAloudAppPackage;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ResolveInfo speaker = new ResolveInfo();
        speaker.activityInfo = new ActivityInfo();
        speaker.activityInfo.packageName = MyApp.readAloudAppPackage;
        speaker.activityInfo.name = MyApp.readAloudAppPackage + ".Speak";
        // The resolve entry is keyed by action and MIME type, so it matches only Intents sent as
        // ACTION_SEND with "text/plain".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), speaker);
    }

    @Test
    public void translateAndCompareAreRefusedAndWorkBehindTheCheck() throws Exception {
        AppTestSupport.installPack("texts", "rus");
        DisplayText reader = open(1, "eng");
        // The listener and menu are built directly, without tapping the header, so each item can
        // be clicked without a shown popup.
        OptionsMenuListener listener = new OptionsMenuListener(reader);
        PopupMenu menu = new PopupMenu(reader, reader.titleView);
        menu.inflate(R.menu.text_display_menu);
        // Translate, compare and add-question are each refused: each shows its own refusal dialog,
        // read and reset by lastDialog, and starts nothing.
        for (int item : new int[] {R.id.tmenu_translate, R.id.tmenu_compare, R.id.tmenu_addqnote}) {
            listener.onMenuItemClick(menu.getMenu().findItem(item));
            assertEquals(REFUSED, lastDialog());
            assertNull(shadowOf(reader).getNextStartedActivity());
        }
        // behind the checks (12 translate, 13 compare)
        reader.showComparableBooks(true);
        // With the Russian pack installed, the call starts another reader, which shows the Russian
        // dialogue title once followed.
        Activity russian = AppTestSupport.follow(reader);
        assertTrue(AppTestSupport.screenText(russian).contains("Пример диалога"));
        // Called with false here, the method only shows the "No other books" toast.
        reader.showComparableBooks(false);
        assertEquals("No other books to compare with.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectionActions() {
        DisplayText reader = open(1, "eng");
        // Offsets 0 to 12 of the second translation select "Sample verse".
        Selection.setSelection((Spannable) reader.transl2View.getText(), 0, 12);
        // The callback is taken from the view and driven with a null ActionMode. Its items come
        // from the selection menu inflated into a PopupMenu, so no real action mode runs.
        ActionMode.Callback actions = reader.transl2View.getCustomSelectionActionModeCallback();
        PopupMenu menu = new PopupMenu(reader, reader.transl2View);
        menu.inflate(R.menu.text_selection_menu);

        actions.onActionItemClicked(null, menu.getMenu().findItem(R.id.cab_menu_share));
        Intent share = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the selection, and the subject is the book abbreviation with the
        // verse number.
        assertEquals("Sample verse", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("BG 1.1", sent.getStringExtra(Intent.EXTRA_SUBJECT));

        actions.onActionItemClicked(null, menu.getMenu().findItem(R.id.cab_menu_google));
        // The search URL carries the selection with its space encoded as %20.
        assertEquals("https://www.google.com/search?q=Sample%20verse",
                shadowOf(reader).getNextStartedActivity().getDataString());

        installReadingApp();
        actions.onActionItemClicked(null, menu.getMenu().findItem(R.id.cab_menu_read_aloud));
        Intent read = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sample verse", read.getStringExtra(Intent.EXTRA_TEXT));

        // Copying with a link gives the reference, the quoted selection and, on the next line, the
        // verse's web link. Copying with the reference drops the link.
        actions.onActionItemClicked(null, menu.getMenu().findItem(R.id.cab_menu_copywithlink));
        assertEquals("BG 1.1: \"Sample verse\"\nhttp://books.example/eng/BG/1/1", reader.clipboard.getText().toString());
        actions.onActionItemClicked(null, menu.getMenu().findItem(R.id.cab_menu_copywithref));
        assertEquals("BG 1.1: \"Sample verse\"", reader.clipboard.getText().toString());
        // android.R.id.copy is not part of the inflated menu, so the item is added to reach the
        // plain copy, which copies the selection alone.
        actions.onActionItemClicked(null, menu.getMenu().add(0, android.R.id.copy, 0, "Copy"));
        assertEquals("Sample verse", reader.clipboard.getText().toString());
        // A selection in the purport gets "(purport)" after the reference.
        Selection.setSelection((Spannable) reader.commentView.getText(), 0, 14);
        reader.commentView.getCustomSelectionActionModeCallback()
                .onActionItemClicked(null, menu.getMenu().findItem(R.id.cab_menu_copywithref));
        assertEquals("BG 1.1 (purport): \"Sample purport\"", reader.clipboard.getText().toString());
        // selections dragged backwards, in the verse and (menu "add question") in the purport
        Selection.setSelection((Spannable) reader.transl2View.getText(), 12, 0);
        actions.onActionItemClicked(null, menu.getMenu().findItem(R.id.cab_menu_copywithref));
        assertEquals("BG 1.1: \"Sample verse\"", reader.clipboard.getText().toString());
        Selection.setSelection((Spannable) reader.commentView.getText(), 14, 0);
        // addNote reads the backward purport selection into noteText with its ends in order.
        reader.addNote(3, "Add question");
        assertEquals("Sample purport", reader.noteText);

        // favourite (3) and comment (4) are gated: the refusal is shown and nothing is stored
        for (int item : new int[] {R.id.cab_menu_fav, R.id.cab_menu_comment}) {
            // Each gated item returns false and shows the refusal dialog.
            assertFalse(actions.onActionItemClicked(null, menu.getMenu().findItem(item)));
            assertEquals(REFUSED, lastDialog());
        }
        // No note of any type is stored for BG 1.1 in English by these refused actions.
        assertFalse(MyApp.userData.findNotes(1, 1, 1, "1", "eng", "texts").moveToFirst());
    }

    @Test
    public void notesFromTheReaderBehindTheChecks() {
        DisplayText reader = open(1, "eng");
        Selection.setSelection((Spannable) reader.transl2View.getText(), 0, 12);
        ActionMode.Callback actions = reader.transl2View.getCustomSelectionActionModeCallback();
        PopupMenu menu = new PopupMenu(reader, reader.transl2View);
        menu.inflate(R.menu.text_selection_menu);
        // The refused comment item is clicked and its dialog cleared before the editor's answer is
        // delivered below.
        actions.onActionItemClicked(null, menu.getMenu().findItem(R.id.cab_menu_comment));
        ShadowAlertDialog.reset();
        // behind check 4: the note editor's answer for the selection
        reader.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra(NoteEditor.commentExtra, "A comment"));
        // The colour is the one that highlight finds over exactly "Sample verse", and 0 would mean
        // no highlight.
        assertEquals(0xccbbd285, highlight(reader.transl2View, "Sample verse"));

        // behind check 0 (menu "add question"): a purport selection, the editor, its answer
        Spannable purport = (Spannable) reader.commentView.getText();
        Selection.setSelection(purport, 0, 14);
        // addNote with 3 opens the note editor on the purport selection, and its answer follows
        // with the question flag set.
        reader.addNote(3, "Add question");
        assertEquals(NoteEditor.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        reader.onActivityResult(101, Activity.RESULT_OK, new Intent()
                .putExtra(NoteEditor.commentExtra, "Why?").putExtra(NoteEditor.questionExtra, true));
        // A question's highlight has a colour of its own, distinct from the comment's.
        assertEquals(0xccfddffe, highlight(reader.commentView, "Sample purport"));
        assertEquals(REFUSED, lastDialog()); // its tag editor (5)

        // Both notes belong to BG 1.1 in English. The last row is the question: type 2, the
        // purport words as note and "Why?" as comment.
        Cursor notes = MyApp.userData.findNotes(1, 1, 1, "1", "eng", "texts");
        assertEquals(2, notes.getCount());
        notes.moveToLast();
        assertEquals(2, notes.getInt(notes.getColumnIndex("type")));
        assertEquals("Sample purport", notes.getString(notes.getColumnIndex("note")));
        assertEquals("Why?", notes.getString(notes.getColumnIndex("comment")));
    }

    /** The colour of the note highlight over the given text, 0 when there is none. */
    static int highlight(TextView view, String text) {
        // A span counts only when the text it covers equals the argument exactly. When several
        // match, the first one returned by getSpans wins.
        Spannable spannable = (Spannable) view.getText();
        for (BackgroundColorSpan span : spannable.getSpans(0, spannable.length(), BackgroundColorSpan.class)) {
            if (spannable.subSequence(spannable.getSpanStart(span), spannable.getSpanEnd(span)).toString().equals(text)) {
                return span.getBackgroundColor();
            }
        }
        return 0;
    }

    @Test
    public void relatedLecturesAreRefusedAndOpenBehindTheCheck() {
        DisplayText reader = open(1, "eng");
        // The related-lectures label is gated: it shows the refusal and starts no activity.
        tap(reader, R.id.textRelatedTextsLabel);
        assertEquals(REFUSED, lastDialog());
        assertNull(shadowOf(reader).getNextStartedActivity());
        // Called directly, it opens DisplayChapter for book "20" and chapter "1", both passed as
        // strings.
        reader.openChapterFromBook();
        Intent lectures = shadowOf(reader).getNextStartedActivity();
        assertEquals(DisplayChapter.class.getName(), lectures.getComponent().getClassName());
        assertEquals("20", lectures.getStringExtra("BookID"));
        assertEquals("1", lectures.getStringExtra("ChapterNum"));
    }

    @Test
    public void lettersShowTheirTopicsAndTheOriginal() throws Exception {
        // A letter's topics are listed after a count line, numbered, each as a path with " > "
        // between levels.
        assertTrue(AppTestSupport.screenText(open(18, "eng")).contains(
                "2 topics:\n1. Reading > Daily reading\n2. Reading > Reading together\n"));
        AppTestSupport.installPack("texts", "rus");
        DisplayText russian = open(18, "rus");
        assertTrue(AppTestSupport.screenText(russian).contains("Пробное письмо 7001"));
        // The showEL view of the Russian letter opens the English original of the same letter.
        tap(russian, R.id.showEL);
        assertTrue(AppTestSupport.screenText(AppTestSupport.follow(russian)).contains("Sample letter 7001"));
    }
}

/*
 * Robolectric tests of Central's quotes (index 1), questions (index 2) and notes (index 3) tabs,
 * and of notes made in the reader. Notes are seeded through readerNote and insertNote, and Central
 * is started. Each tab is then selected with tab(), its menu items are tapped through tapTabMenu,
 * and the drawn rows and Central's title are compared. The add items of the tab menus and the
 * reader's selection actions show a refusal dialog. So the editor round trip is driven by hand:
 * NoteEditor's result is fed to the list's or reader's onActivityResult, and the next started
 * intent is checked. One test wraps the note database to record the cursors the lists open.
 * Another checks the per-chapter and per-text counts.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import static com.elmelia.reader.AppTestSupport.installEnglish;
import static com.elmelia.reader.AppTestSupport.nextStarted;
import static com.elmelia.reader.NotesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Quotes, Questions and Notes tabs, their tab menus, and notes made in the reader. */
@RunWith(RobolectricTestRunner.class)
public class NotesTabsTest {
    /**
     * Title of the dialog that refused menu and selection actions show.
     */
    static final String REFUSED = "Function not available";

    @Before
    public void setUp() throws Exception {
        installEnglish();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /**
     * Builds row 0 fresh from the adapter, so the list needs at least one row; returns the comment
     * view's text size in pixels.
     */
    private static float commentSize(Activity list) {
        UserNoteList notes = (UserNoteList) list;
        View row = notes.getListAdapter().getView(0, null, notes.getListView());
        return ((TextView) row.findViewById(R.id.user_comment)).getTextSize();
    }

    @Test
    public void tabsListTheirNotesFilterThemAndKeepTheirOwnTextSize() {
        // As the assertions below show, types 1 and 4 appear in the quotes tab (4 only under its
        // highlights filter), 2 in questions and 3 in notes; 5 and 6 are own questions and notes
        // added without a text.
        readerNote(4, 1, 1, "2", 2, 1, 0, 6, "Sample", "");
        readerNote(1, 1, 1, "2", 2, 0, 0, 0, "whole verse", "");
        readerNote(2, 2, 1, "1", 6, 0, 0, 0, "", "why at sunrise?");
        readerNote(3, 1, 1, "1", 1, 0, 0, 0, "", "a note to a text");
        MyApp.userData.insertNote(5, "", "my own question", "New");
        MyApp.userData.insertNote(6, "", "my own note", "New");
        Central central = AppTestSupport.start(Central.class, new Intent());

        // By default the quotes tab lists the type 1 note.
        Activity quotes = tab(central, 1);
        assertTrue(rows(((UserNoteList) quotes).getListView()).contains("whole verse"));
        // The filter swaps it for the type 4 note and retitles Central "Highlights".
        tapTabMenu(central, 1, R.menu.tabs_menu_f, R.id.tabmenu_show_quotes);
        String shown = rows(((UserNoteList) quotes).getListView());
        assertTrue(shown.contains("Sample") && !shown.contains("whole verse"));
        assertEquals("Highlights", central.titleView.getText().toString());

        Activity questions = tab(central, 2);
        assertTrue(rows(((UserNoteList) questions).getListView()).contains("why at sunrise?"));
        // Own questions replace the ones tied to texts, and the title follows.
        tapTabMenu(central, 2, R.menu.tabs_menu_q, R.id.tabmenu_show_my_questions);
        shown = rows(((UserNoteList) questions).getListView());
        assertTrue(shown.contains("my own question") && !shown.contains("why at sunrise?"));
        assertEquals("My questions", central.titleView.getText().toString());

        Activity notes = tab(central, 3);
        assertTrue(rows(((UserNoteList) notes).getListView()).contains("a note to a text"));
        // The same switch on the notes tab leaves only the note made without a text.
        tapTabMenu(central, 3, R.menu.tabs_menu_b, R.id.tabmenu_show_my_notes);
        shown = rows(((UserNoteList) notes).getListView());
        assertTrue(shown.contains("my own note") && !shown.contains("a note to a text"));

        // Text size: each tab writes and reads its own key, the others keep theirs.
        tapTabMenu(central, 3, R.menu.tabs_menu_b, R.id.tmenu_font_inc);
        // The starting size is 21, as the quotes check shows; one step up stores 22.0 under the
        // notes tab's key. The comment is drawn at 0.8 of it: 0.8 × 22 = 17.6.
        assertEquals("22.0", MyApp.prefs.getString("pr_user_list_sizeB", null));
        assertEquals(0.8f * 22, commentSize(notes), 0.01);
        // Quotes still use 21: 0.8 × 21 = 16.8.
        assertEquals(0.8f * 21, commentSize(quotes), 0.01);
        // The questions tab is selected first, so the tap applies to the list on screen.
        tab(central, 2);
        tapTabMenu(central, 2, R.menu.tabs_menu_q, R.id.tmenu_font_dec);
        // 21 − 1 = 20, drawn at 16.0, while the notes tab keeps 17.6.
        assertEquals(0.8f * 20, commentSize(questions), 0.01);
        assertEquals(0.8f * 22, commentSize(notes), 0.01);
    }

    @Test
    public void ownNoteAndQuestionAddedFromTheTabMenus() throws Exception {
        // Built through a controller, so the test can pause and resume Central later to make the
        // lists reload.
        ActivityController<Central> home = Robolectric.buildActivity(Central.class).setup();
        Central central = home.get();
        // Lets posted work finish before the tab is read.
        AppTestSupport.idle();
        NotesList notes = (NotesList) tab(central, 3);
        tapTabMenu(central, 3, R.menu.tabs_menu_b, R.id.tabmenu_add_note);
        assertEquals(REFUSED, dialogTitle());
        // No intent was recorded, so the refusal started no editor.
        assertNull(nextStarted(central));

        // Behind the check: the editor NotesList opens, and its answer.
        Intent add = new Intent().putExtra("NOTEEDIT_ACTION", 1).putExtra("NOTEEDIT_HIDE_CHBOX", 1);
        NoteEditor editor = AppTestSupport.start(NoteEditor.class, add);
        editor.editText.setText("buy flowers");
        editor.findViewById(R.id.button_OK).performClick();
        // Request code 40 with the editor's own result code and intent, as if NoteEditor had
        // returned to the list.
        notes.onActivityResult(40, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // A saved note makes NotesList open TagEdit with the new id in TAGEDIT_NOTEID; the default
        // of −1 would fail the lookup.
        Intent tagEdit = nextStarted(central);
        assertEquals(TagEdit.class.getName(), tagEdit.getComponent().getClassName());
        assertEquals("buy flowers", MyApp.userData.getNote(tagEdit.getLongExtra("TAGEDIT_NOTEID", -1)).comment);
        assertEquals("My notes", central.titleView.getText().toString());
        // After the pause and resume, the new note shows with the lines "General note" and "New".
        home.pause().resume();
        assertTrue(rows(notes.getListView()).contains("General note\nNew"));
        assertTrue(rows(notes.getListView()).contains("buy flowers"));

        QuestionsList questions = (QuestionsList) tab(central, 2);
        tapTabMenu(central, 2, R.menu.tabs_menu_q, R.id.tabmenu_add_question);
        assertEquals(REFUSED, dialogTitle());
        Intent answer = new Intent().putExtra(NoteEditor.commentExtra, "");
        // An OK result whose comment is empty starts nothing, as the next check shows.
        questions.onActivityResult(40, Activity.RESULT_OK, answer);
        assertNull(nextStarted(central));
        answer.putExtra(NoteEditor.commentExtra, "why flowers?");
        // The same intent, now with text, leads to TagEdit.
        questions.onActivityResult(40, Activity.RESULT_OK, answer);
        assertEquals(TagEdit.class.getName(), nextStarted(central).getComponent().getClassName());
        assertEquals("My questions", central.titleView.getText().toString());
        home.pause().resume();
        assertTrue(rows(questions.getListView()).contains("why flowers?"));
    }

    @Test
    public void listLoadsCloseTheirCursors() {
        List<Cursor> opened = new ArrayList<>();
        // For this test only, MyApp.userData records every cursor getNotesByType returns, so the
        // test can check each one afterwards.
        MyApp.userData = new NoteDatabase(RuntimeEnvironment.getApplication()) {
            @Override
            public Cursor getNotesByType(int type) {
                Cursor cursor = super.getNotesByType(type);
                opened.add(cursor);
                return cursor;
            }
        };
        // One question tied to a text, so the lists have a row to load.
        readerNote(2, 1, 1, "1", 1, 0, 0, 0, "", "why?");
        AppTestSupport.start(QuestionsList.class, new Intent());
        AppTestSupport.start(NotesList.class, new Intent());
        // At least one cursor per list; the check allows more loads than that.
        assertTrue(opened.size() >= 2);
        for (Cursor cursor : opened) {
            // Each cursor is closed once its list has loaded.
            assertTrue(cursor.isClosed());
        }
    }

    /**
     * Formats each row as column 0, ':', column 1, '=' and the column right after "type", joined
     * by spaces; values 1, 2 and 1 give "1:2=1".
     */
    private static String counts(Cursor cursor) {
        StringBuilder text = new StringBuilder();
        while (cursor.moveToNext()) {
            text.append(cursor.getString(0)).append(':').append(cursor.getInt(1)).append('=')
                    .append(cursor.getInt(cursor.getColumnIndex("type") + 1)).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void notesMadeInTheReaderShowInTheListsAndAsHighlights() throws Exception {
        Intent open = new Intent().putExtra("rowID", 2L).putExtra("Language", "eng").putExtra("DBType", "texts");
        DisplayText reader = AppTestSupport.start(DisplayText.class, open);
        // Waits up to 3000 ms for more than six characters, so the 0–6 selection below fits.
        AppTestSupport.waitFor(() -> reader.transl2View.getText().length() > 6, 3000);
        Selection.setSelection((Spannable) reader.transl2View.getText(), 0, 6);
        // Its items are clicked with no action mode, and each one returns false.
        ActionMode.Callback selection = reader.transl2View.getCustomSelectionActionModeCallback();
        assertFalse(selection.onActionItemClicked(null, new RoboMenuItem(R.id.cab_menu_fav)));
        assertEquals(REFUSED, dialogTitle());
        assertFalse(selection.onActionItemClicked(null, new RoboMenuItem(R.id.cab_menu_comment)));
        // Neither refused action stored a note.
        assertEquals(0, MyApp.userData.getNotesByFilter(10).getCount());

        // Behind the checks: the favourite as the selection stores it, a question through the editor.
        readerNote(4, 1, 1, "2", 2, 1, 0, 6, "Sample", "");
        // Rereads the notes: the stored start 0 and end 6 give a single background span over those
        // characters.
        reader.refreshHighlights();
        Spanned text = (Spanned) reader.transl2View.getText();
        BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(6, text.getSpanEnd(spans[0]));
        // Opens the editor, which AppTestSupport.follow then picks up as the next activity.
        reader.addNote(3, "Add note");
        NoteEditor editor = (NoteEditor) AppTestSupport.follow(reader);
        editor.editText.setText("Is this so?");
        ((android.widget.CheckBox) editor.findViewById(R.id.ChBox_isQuestion)).setChecked(true);
        editor.findViewById(R.id.button_OK).performClick();
        // With the question box ticked, the result is fed back under request code 101 and the note
        // lands in the questions list.
        reader.onActivityResult(101, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        assertTrue(rows(AppTestSupport.start(QuotesList.class, new Intent()).getListView()).contains("Sample"));
        assertTrue(rows(AppTestSupport.start(QuestionsList.class, new Intent()).getListView()).contains("Is this so?"));
        // Badges: the counts the chapter list and the chapter read (behind check 11), none shown at the gate.
        assertEquals("1:2=1 1:4=1", counts(MyApp.userData.getChapterNoteCounts("texts", "eng", "1", "1", 3)));
        // The text-level count, with 2 in the first column, matching the text number the notes
        // were stored under.
        assertEquals("2:2=1 2:4=1", counts(MyApp.userData.getTextNoteCounts("texts", "eng", "1", "1", "1", 3)));
        Intent book = new Intent().putExtra("BookID", "1").putExtra("Levels", 3).putExtra("SongID", "1")
                .putExtra("Language", "eng").putExtra("DBType", "texts");
        ChapterList chapters = AppTestSupport.start(ChapterList.class, book);
        View row = chapters.getListAdapter().getView(0, null, chapters.getListView());
        // Row 0 is built fresh from the adapter.
        assertEquals(View.GONE, row.findViewById(R.id.counter_of_highlights).getVisibility());
    }
}

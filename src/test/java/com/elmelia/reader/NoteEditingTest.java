/*
 * Covers the note lists (all notes, quotes, questions, the notes of a text, of a chapter and of a
 * tag) and NoteEditor: opening a note, saving an edit, deleting through an empty edit, context
 * actions, removing a tag and the editor's buttons. Notes are stored with readerNote from
 * NotesTestSupport before a list is started. editAndAnswer plays the round trip, starting the
 * editor from the Intent the list launched and handing the editor's result back to the list. The
 * English pack is installed before each test, and the server is stopped after it.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.elmelia.reader.AppTestSupport.installEnglish;
import static com.elmelia.reader.AppTestSupport.nextStarted;
import static com.elmelia.reader.NotesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening, editing and deleting notes, the lists of a text, a chapter and a tag, NoteEditor's buttons. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditingTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts on the English pack, and the notes are stored against its texts.
        installEnglish();
    }

    @After
    public void tearDown() {
        // Stops any server started during the test.
        AppTestSupport.stopServer();
    }

    private static NoteEditor editAndAnswer(Activity list, Intent edit, String text) {
        // The editor is started with the same Intent the list launched, so it edits the note that
        // the list chose.
        NoteEditor editor = AppTestSupport.start(NoteEditor.class, edit);
        editor.editText.setText(text);
        editor.findViewById(R.id.button_OK).performClick();
        // Robolectric does not hand an activity's result back to the activity that started it, so
        // the code and Intent are delivered to the list by hand. Idle then lets the list refresh.
        shadowOf(list).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppTestSupport.idle();
        return editor;
    }

    @Test
    public void notesOpenEditSaveAndDelete() {
        long note = readerNote(3, 1, 1, "1", 1, 0, 0, 0, "", "first thought");
        long highlight = readerNote(4, 1, 1, "2", 2, 1, 0, 6, "Sample", "");
        readerNote(2, 1, 1, "2", 2, 0, 0, 0, "", "why?");
        NotesList notes = AppTestSupport.start(NotesList.class, new Intent());
        // The first row is the type 3 note "first thought", and tapping it starts the editor with
        // that comment as its text.
        notes.getListView().performItemClick(null, 0, 0);
        Intent edit = nextStarted(notes);
        assertEquals("first thought", edit.getStringExtra("NOTEEDIT_COMMENT"));
        editAndAnswer(notes, edit, "second thought");
        assertEquals("second thought", MyApp.userData.getNote(note).comment);
        assertTrue(rows(notes.getListView()).contains("second thought"));

        // Saving an empty edit does not store an empty note: the list asks "Delete note" first.
        editAndAnswer(notes, edit, "");
        assertEquals("Delete note", dialogTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        // Once the deletion is confirmed, the note's type reads null, and the list shows no rows,
        // including none of the highlight or question notes stored above.
        assertNull(MyApp.userData.getNote(note).type);
        assertEquals("", rows(notes.getListView()));

        // A favourite text opens the editor on its text, a highlight opens its text and goes at
        // once; a question asks first.
        readerNote(1, 1, 1, "2", 2, 0, 0, 0, "whole verse", "");
        QuotesList quotes = AppTestSupport.start(QuotesList.class, new Intent());
        // Row 0 is the whole-verse favourite text, which opens the editor on its text.
        quotes.getListView().performItemClick(null, 0, 0);
        assertEquals("whole verse", nextStarted(quotes).getStringExtra("NOTEEDIT_COMMENT"));
        // Row 1 is the highlight, which opens the reader at the highlight's row, 2.
        quotes.getListView().performItemClick(null, 1, 0);
        Intent text = nextStarted(quotes);
        assertEquals(DisplayText.class.getName(), text.getComponent().getClassName());
        assertEquals(2L, text.getLongExtra("rowID", 0));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Context item 101 on the highlight deletes it at once: no new dialog replaces the earlier
        // one, and the note's type becomes null.
        quotes.onContextItemSelected(contextItem(101, 1));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(MyApp.userData.getNote(highlight).type);
        QuestionsList questions = AppTestSupport.start(QuestionsList.class, new Intent());
        // On a question the same item asks first. The negative button keeps the question in the
        // list.
        questions.onContextItemSelected(contextItem(101, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertTrue(rows(questions.getListView()).contains("why?"));
        // With the preference "yes" a tap opens the text of a note.
        MyApp.prefs.edit().putString("open_note_or_text_key", "yes").commit();
        questions.getListView().performItemClick(null, 0, 0);
        assertEquals(DisplayText.class.getName(), nextStarted(questions).getComponent().getClassName());
    }

    @Test
    public void notesOfATextAChapterAndATag() {
        // Two notes on chapter one (verses 1 and 2) and one on chapter two. The first and the
        // third get tag 1, "Morning".
        long one = readerNote(3, 1, 1, "1", 1, 0, 0, 0, "", "on verse one");
        readerNote(2, 1, 1, "2", 2, 0, 0, 0, "", "on verse two");
        long other = readerNote(3, 1, 2, "1", 4, 0, 0, 0, "", "on chapter two");
        MyApp.userData.addTag("Morning");
        MyApp.userData.addTagToNote(1, one);
        MyApp.userData.addTagToNote(1, other);

        Intent ofText = new Intent().putExtra("TextItemID", 1L).putExtra("Language", "eng").putExtra("DBtype", "texts");
        TextNotesList textNotes = AppTestSupport.start(TextNotesList.class, ofText);
        String shown = AppTestSupport.screenText(textNotes.findViewById(R.id.title_bar)) + rows(textNotes.getListView());
        // The text list shows its title, then only the notes of text 1, so the note on verse two
        // is left out.
        assertTrue(shown.startsWith("Notes to this text\n") && shown.contains("on verse one"));
        assertFalse(shown.contains("on verse two"));
        // An unknown text id gives an empty list and no toast.
        TextNotesList unknown = AppTestSupport.start(TextNotesList.class, ofText.putExtra("TextItemID", 999L));
        assertEquals("", rows(unknown.getListView()));
        assertNull(ShadowToast.getLatestToast());

        // As DisplayChapter.openChapterNotes opens it, behind check 11.
        Intent ofChapter = new Intent().putExtra("ChapterNumber", "1").putExtra("BookID", "1").putExtra("BookAbbrev", "BG")
                .putExtra("SongNo", "1").putExtra("Language", "eng").putExtra("DBtype", "texts")
                .putExtra("Levels", 3).putExtra("FullChapterNumber", "1");
        // The chapter list shows both notes of chapter 1 and leaves out the note on chapter two.
        ChapterNotesList chapterNotes = AppTestSupport.start(ChapterNotesList.class, ofChapter);
        shown = AppTestSupport.screenText(chapterNotes.findViewById(R.id.title_bar)) + rows(chapterNotes.getListView());
        assertTrue(shown.startsWith("Notes to chapter BG 1\n") && shown.contains("on verse one") && shown.contains("on verse two"));
        assertFalse(shown.contains("on chapter two"));

        Intent ofTag = new Intent().putExtra("TagID", 1).putExtra("TagName", "Morning");
        TaggedItemList tagged = AppTestSupport.start(TaggedItemList.class, ofTag);
        shown = AppTestSupport.screenText(tagged.findViewById(R.id.title_bar)) + rows(tagged.getListView());
        // The tag list shows both tagged notes, from different chapters.
        assertTrue(shown.startsWith("Topic : Morning\n") && shown.contains("on verse one") && shown.contains("on chapter two"));
        // A row drawn without a filter, where the type icon is hidden, shows it again in the tag list.
        NotesList notes = AppTestSupport.start(NotesList.class, new Intent());
        // The row drawn by NotesList is passed as the recycled view to the tag list's adapter,
        // whose row must show the type icon again.
        View row = notes.getListAdapter().getView(0, null, notes.getListView());
        row = tagged.getListAdapter().getView(0, row, tagged.getListView());
        assertEquals(View.VISIBLE, row.findViewById(R.id.type_icon).getVisibility());
        // Context item 103 in the tag list removes the tag from the note. The list shrinks to one
        // row, the note has no tag names left and stays a type 3 note.
        tagged.onContextItemSelected(contextItem(103, 0));
        assertEquals(1, tagged.getListAdapter().getCount());
        assertEquals("", MyApp.userData.getTagNames(one));
        assertEquals("3", MyApp.userData.getNote(one).type);
    }

    @Test
    public void noteEditorButtons() throws Exception {
        long note = readerNote(3, 1, 1, "1", 1, 0, 0, 0, "", "draft");
        NotesList notes = AppTestSupport.start(NotesList.class, new Intent());
        notes.getListView().performItemClick(null, 0, 0);
        NoteEditor editor = (NoteEditor) AppTestSupport.follow(notes);
        // The down button moves the cursor to the end of "draft", offset 5.
        editor.findViewById(R.id.button_down).performClick();
        assertEquals(5, editor.editText.getSelectionStart());
        editor.editText.setText("draft two");
        // Save writes the edit to the stored note and leaves the editor open.
        editor.findViewById(R.id.button_save).performClick();
        assertEquals("draft two", MyApp.userData.getNote(note).comment);
        assertFalse(editor.isFinishing());
        // Open text starts the reader at the note's row, 1, in the "texts" database.
        editor.findViewById(R.id.button_openText).performClick();
        Intent text = nextStarted(editor);
        assertEquals(DisplayText.class.getName(), text.getComponent().getClassName());
        assertEquals(1L, text.getLongExtra("rowID", 0));
        assertEquals("texts", text.getStringExtra("DBType"));
        // Cancel finishes the editor with RESULT_CANCELED.
        editor.findViewById(R.id.button_CANCEL).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());

        // A new note has nothing to save in place and no text to open.
        NoteEditor adding = AppTestSupport.start(NoteEditor.class, new Intent().putExtra("NOTEEDIT_ACTION", 1));
        assertFalse(adding.findViewById(R.id.button_save).isEnabled());
        assertFalse(adding.findViewById(R.id.button_openText).isShown());
        adding.editText.setText("new");
        // OK returns RESULT_OK with the typed text under NoteEditor.commentExtra.
        adding.findViewById(R.id.button_OK).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
        assertEquals("new", shadowOf(adding).getResultIntent().getStringExtra(NoteEditor.commentExtra));
    }
}

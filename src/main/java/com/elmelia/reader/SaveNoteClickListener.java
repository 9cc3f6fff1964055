package com.elmelia.reader;

import android.view.View;
import android.widget.Toast;

/**
 * The Save button of NoteEditor: stores the text as the note's comment and keeps the editor open.
 */
class SaveNoteClickListener implements View.OnClickListener {
    final NoteEditor editor;

    SaveNoteClickListener(NoteEditor noteEditor) {
        this.editor = noteEditor;
    }

    @Override
    public void onClick(View v) {
        // Only the comment is written; the editor stays open, so each further save overwrites the
        // same note.
        MyApp.userData.updateComment(editor.noteId, editor.editText.getText().toString());
        Toast.makeText(editor.context, "Note saved", Toast.LENGTH_SHORT).show();
    }
}

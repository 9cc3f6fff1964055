package com.elmelia.reader;

import android.view.View;

/**
 * The "down" button of NoteEditor: moves the cursor to the end of the text.
 */
class CursorEndClickListener implements View.OnClickListener {
    final NoteEditor editor;

    CursorEndClickListener(NoteEditor noteEditor) {
        this.editor = noteEditor;
    }

    @Override
    public void onClick(View v) {
        // A selection at the text length puts the cursor after the last character, with nothing
        // selected.
        editor.editText.setSelection(editor.editText.getText().length());
    }
}

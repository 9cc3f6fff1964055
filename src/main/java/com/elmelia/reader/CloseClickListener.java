package com.elmelia.reader;

import android.view.View;

/**
 * The Cancel button of NoteEditor; the editor's own onClick returns RESULT_CANCELED and closes.
 */
class CloseClickListener implements View.OnClickListener {
    final NoteEditor editor;

    CloseClickListener(NoteEditor noteEditor) {
        this.editor = noteEditor;
    }

    @Override
    public void onClick(View v) {
        // Reuses the editor's own onClick, so cancel behaves the way the editor defines.
        editor.onClick(v);
    }
}

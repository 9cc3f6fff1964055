package com.elmelia.reader;

import android.content.Intent;
import android.view.View;

/**
 * The "open text" button of NoteEditor: shows the text the note belongs to.
 */
class OpenDisplayClickListener implements View.OnClickListener {
    final NoteEditor editor;

    OpenDisplayClickListener(NoteEditor noteEditor) {
        this.editor = noteEditor;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(editor, DisplayText.class);
        intent.putExtra("rowID", editor.textId);
        intent.putExtra("Language", editor.dbLang);
        intent.putExtra("DBType", editor.dbType);
        editor.startActivity(intent);
    }
}

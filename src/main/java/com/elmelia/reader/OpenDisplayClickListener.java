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
        Intent i = new Intent(editor, DisplayText.class);
        i.putExtra("rowID", editor.textId);
        i.putExtra("Language", editor.dbLang);
        i.putExtra("DBType", editor.dbType);
        editor.startActivity(i);
    }
}

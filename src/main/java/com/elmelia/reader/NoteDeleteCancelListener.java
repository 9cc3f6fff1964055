/*
 * Handles the No button of the note deletion dialog with an empty body, so the note stays in the
 * list.
 */
package com.elmelia.reader;

import android.content.DialogInterface;

class NoteDeleteCancelListener implements DialogInterface.OnClickListener {
    final UserNoteList owner;

    NoteDeleteCancelListener(UserNoteList userNoteList) {
        this.owner = userNoteList;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}

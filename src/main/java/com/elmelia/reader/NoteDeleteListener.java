/*
 * Handles the Yes button of the deletion dialog. It deletes the note at the owner's selectedIndex,
 * which confirmDelete set, then resets the index to -1.
 */
package com.elmelia.reader;

import android.content.DialogInterface;

class NoteDeleteListener implements DialogInterface.OnClickListener {
    final UserNoteList owner;

    NoteDeleteListener(UserNoteList userNoteList) {
        this.owner = userNoteList;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if (owner.selectedIndex != -1) {
            NoteEntry entry = (NoteEntry) (owner.notes.get(owner.selectedIndex));
            this.owner.deleteNote(entry);
            owner.selectedIndex = -1;
        }
    }
}

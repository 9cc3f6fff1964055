package com.elmelia.reader;

import android.content.DialogInterface;

/**
 * Negative-button handler; it does nothing, so the dialog just closes and selectedIndex keeps its
 * value.
 */
class CancelClickListener2 implements DialogInterface.OnClickListener {
    final UserNoteList owner;

    CancelClickListener2(UserNoteList userNoteList) {
        this.owner = userNoteList;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}

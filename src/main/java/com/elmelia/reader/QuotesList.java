/*
 * Shows quotes through UserNoteList, setting noteType (default 1) and favShowMode 10 before the
 * base onCreate runs.
 */
package com.elmelia.reader;

import android.os.Bundle;

public class QuotesList extends UserNoteList { 

	@Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        noteType = 1;
        if (extras != null) {
        	noteType = extras.getInt("NoteType");
        }
    	favShowMode = 10;
        super.onCreate(savedInstanceState);
    }
}

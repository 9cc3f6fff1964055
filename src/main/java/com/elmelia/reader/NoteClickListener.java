/*
 * Opens the notes list for the verse whose note badge was tapped. The list position comes from the
 * clicked view's parent, and the entry's id, the chapter's language and its DB type go to
 * TextNotesList as extras.
 */
package com.elmelia.reader;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class NoteClickListener implements View.OnClickListener {
	final VerseListAdapter adapter;
	
	NoteClickListener(VerseListAdapter verseListAdapter) {
		adapter = verseListAdapter;
	}
	
    @Override
    public void onClick(View v) {
        // getPositionForView is given the clicked view's parent, so the badge bar must sit inside
        // a row view of listView.
        final int listIndex = adapter.chapter.listView.getPositionForView((View) v.getParent());
        SearchResult entry = (SearchResult) adapter.chapter.verses.get(listIndex);
        if (entry != null) {
        	Intent notesListIntent = new Intent(adapter.chapter.context, TextNotesList.class);
        	notesListIntent.putExtra("TextItemID", entry.id);
        	notesListIntent.putExtra("Language", adapter.chapter.language);
        	notesListIntent.putExtra("DBtype", adapter.chapter.dbType);
        	// If the notes activity cannot start, the error is shown as a toast instead.
        	try {
        		adapter.chapter.startActivity(notesListIntent);
        	} catch (Exception e) {
        		Toast.makeText(adapter.chapter.getApplicationContext(), "Err24: " + e.getMessage(), Toast.LENGTH_LONG).show();
        	}
        }
    }
};

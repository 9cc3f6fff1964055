/*
 * Lists questions through the UserNoteList base and adds a way to ask a new one. loadNotes opens
 * NoteEditor for a result under request code 40. onActivityResult stores the returned text as a
 * type 5 note, passes its id to the tag editor and resets the parent's tab title. onCreate must
 * choose noteType before the base class sets itself up.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QuestionsList extends UserNoteList { 

	private final int levelTen = 10;
	private final int levelTwenty = 20;
	private final int levelThirty = 30;
	private final int levelForty = 40;
	
	public void loadNotes() {
        // The editor opens only if the update checker allows feature 0 for this activity;
        // otherwise the call does nothing.
        if (MyApp.updateChecker.checkFeature(0, this, true)) {
            Intent intent = new Intent(this, NoteEditor.class);
            intent.putExtra("NOTEEDIT_ACTION", 1);
            intent.putExtra("NOTEEDIT_TITLE", MyApp.resources.getString(R.string.menu_add_question));
            intent.putExtra("NOTEEDIT_HIDE_CHBOX", 1);
            startActivityForResult(intent, 40);
        }
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		long result = 0;
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
    		case 40: // new question entered
    			if(resultCode == Activity.RESULT_OK){ 
    				Bundle extras = data.getExtras();
    				String newQuestion = extras.getString(NoteEditor.commentExtra);
                    // Empty text stores nothing, so a blank editor leaves the list unchanged.
                    if (!newQuestion.equals(""))
                    {
                        // insertNote returns -1 on failure; only a real id is passed on to the tag
                        // editor.
                        result = MyApp.userData.insertNote(5, "", newQuestion, "New");
                        noteType = 5;
                        if (result != -1)
                        	openTagEditor(result);
                        // update tab title
                        Central parent = (Central)this.getParent();
                        if (parent != null) // if activated as a normal activity (not a child of other activity)
                    	{
                        	String titleNotes = MyApp.resources.getString(R.string.tab_Questions_m);
                        	parent.titleView.setText(titleNotes);
                    		// Slot 2 of the parent's tab titles belongs to this list and is reset
                    		// to the plain questions title.
                    		parent.tabTitles.set(2, titleNotes);
                    	}
                    	// -tab title refreshed
                    }
    			}
    			break;
		}
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // Set before super.onCreate so the base class loads the right kind. The default is 2, but
        // extras without "NoteType" give 0, because Bundle.getInt defaults to 0.
        noteType = 2;
        if (extras != null) {
        	noteType = extras.getInt("NoteType");
        }
        super.onCreate(savedInstanceState);
    }
	
}

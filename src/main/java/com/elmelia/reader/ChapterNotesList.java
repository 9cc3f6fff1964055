/*
 * Opens the user note list in chapter mode, copying book, chapter, song and level details from the
 * intent extras into the fields that UserNoteList uses.
 */
package com.elmelia.reader;

import android.os.Bundle;

public class ChapterNotesList extends UserNoteList {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        chapterMode = true;

        language =  extras.getString("Language");
        dbType = extras.getString("DBtype");
    	bookCode =  extras.getString("BookID");
    	chapterNo =  extras.getString("BookAbbrev");
    	textNo =  extras.getString("FullChapterNumber");
    	songNo =  extras.getString("SongNo");
    	chapterNumber =  extras.getString("ChapterNumber");
    	verseIndex = extras.getInt("Levels");

    	// The fields are set before super.onCreate so the parent's setup already sees them.
    	super.onCreate(savedInstanceState);
    	

	}


}

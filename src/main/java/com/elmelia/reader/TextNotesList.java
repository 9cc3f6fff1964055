package com.elmelia.reader;

import android.content.Intent;
import android.os.Bundle;

/**
 * Notes list for one text item.
 */
public class TextNotesList extends UserNoteList
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Get the params passed by the calling activity in the intent extras
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// These fields are set before super.onCreate so the superclass can query with them.
		textId = extras.getLong("TextItemID");
		language = extras.getString("Language");
		dbType = extras.getString("DBtype");
		super.onCreate(savedInstanceState);		
	}
}

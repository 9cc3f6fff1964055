package com.elmelia.reader;

import android.content.Intent;
import android.os.Bundle;

/**
 * Notes list filtered by one tag.
 */
public class TaggedItemList extends UserNoteList
{
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Get the params passed by the calling activity in the intent extras
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The extras must be set before super.onCreate, which builds the list from tagId and
		// tagName.
		tagId = extras.getInt("TagID");
		tagName = extras.getString("TagName");
		super.onCreate(savedInstanceState);				
	}
	
}

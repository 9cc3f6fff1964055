/*
 * Lists word meanings from the current book source and offers them as autocomplete suggestions. A
 * single SimpleCursorAdapter over the meanings cursor backs both the autocomplete field and the
 * list. Tapping a row opens DisplayLink with that row's _id. The static lastCursor holds the query
 * cursor, then the cursor of the last tapped row.
 */
package com.elmelia.reader;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

public class WordsList extends ListActivity 
{
	private SimpleCursorAdapter wordsAdapter;
	public static Cursor lastCursor;

	public void setupWordSearch()
	{
		try
		{
			setContentView(R.layout.wordlist);
			AutoCompleteTextView textView = findViewById(R.id.words);
			// Suggestions appear only after 3 characters have been typed.
			textView.setThreshold(3);
				
			// The "link" column fills the word view of each wordlist_row row.
			String[] from = new String[] {"link"};
			int[] to = new int[] { R.id.word };
		    lastCursor = MyApp.getCurrentBookSource().queryMeanings();
		    // The activity closes the cursor when it is destroyed.
		    startManagingCursor(lastCursor);

		    wordsAdapter = new SimpleCursorAdapter(this, R.layout.wordlist, lastCursor, from, to);
		    wordsAdapter.setViewResource(R.layout.wordlist_row);
		    textView.setAdapter(wordsAdapter);
		    setListAdapter(wordsAdapter);
		}
		catch(Exception e)
		{
			String msg = "Error: " + e.getMessage();
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		Central.applyActivityTheme(this);
		setupWordSearch();
	}
	
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) 
	{
		Cursor cursor = (Cursor)wordsAdapter.getItem(position);
		lastCursor = cursor;
		// getItem returns the adapter's cursor moved to the tapped position, so _id is read from
		// that row.
		int linkRowId = cursor.getInt(cursor.getColumnIndex("_id"));
		
		// Show this item in the displaylink screen
		Intent intent = new Intent(this, DisplayLink.class);
		intent.putExtra("LinkRowID", linkRowId);
		startActivity(intent);
	}
}

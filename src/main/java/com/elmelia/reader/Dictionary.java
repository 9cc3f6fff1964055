/*
 * Provides a word lookup screen: an auto-complete box whose suggestions come from a
 * SimpleCursorAdapter. Querying, row binding, text conversion and clicks are delegated to
 * Dictionary helper objects that each receive this activity. The adapter is set up only when the
 * update checker allows feature 2. Each resume schedules a short task to show the keyboard, and
 * each pause cancels that timer.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import java.util.Timer;

public class Dictionary extends Activity {
	
	/**
	 * The mode constants select the column set and row layout in setupAdapter; mode starts as
	 * MODE_WORD.
	 */
	public static int MODE_WORD = 1;
	public static int MODE_ENGLISH = 2;
	private SimpleCursorAdapter cursorAdapter;

    private AutoCompleteTextView wordInput;

    private Timer timer;

    int mode = MODE_WORD;

	
	/**
	 * Opens DisplayLink for the given link id, showing a Toast if the activity cannot be started.
	 */
	final void openLink(String linkId) {
	    Intent intent = new Intent(this, DisplayLink.class);
        
        intent.putExtra("LinkID", linkId);
        
        try {
        
        	startActivity(intent);
        } catch (Exception e) {
        	Toast.makeText(Dictionary.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        	e.printStackTrace();
        }
	}

	private void scheduleShowKeyboard() {
	    timer = new Timer(); // At this line a new Thread will be created; onPause ends it
	    timer.schedule(new ShowKeyboardTask(this), 10); // delay in milliseconds		
	}	

    public void setupAdapter() {
  
    	
    	try {
    	
// sourceFields and targetViewIds are parallel arrays: each column is bound to the view at the same
// index. So in word mode both "txtname" and "item_no" are delivered to R.id.link.
String[] sourceFields;
    	
    	if (mode == MODE_WORD) {	
	        sourceFields = new String[] {
	                 "name", "word", "wordt", "txtname", "item_no"
	        };	        
    	} else {	
	        sourceFields = new String[] {
	                 "name", "word", "txtname"
	        };
    		
    	}
        
        int[] targetViewIds = null;
        if (mode == MODE_WORD) {
        	targetViewIds = (new int[] {
                    R.id.name, R.id.word, R.id.wordTransl, R.id.link, R.id.link
            });	        	       
        } else {
        	targetViewIds = (new int[] {
                    R.id.name, R.id.word, R.id.link
            });
        }
    	
    	// The adapter starts with no cursor; the filter query provider set below supplies one as
    	// the user types.
    	cursorAdapter = new SimpleCursorAdapter(this, R.layout.wordlist_row,
                null, sourceFields,
                targetViewIds);
        
        if (mode == MODE_WORD) {
        	cursorAdapter.setViewResource(R.layout.wordlist_row);
        } else {
        	cursorAdapter.setViewResource(R.layout.wordlist_eng_row);
        }
 
        
        cursorAdapter.setViewBinder(new DictionaryViewBinder(this));
        
        
    	wordInput.setAdapter(cursorAdapter);
    	wordInput.setOnItemClickListener(new DictionaryItemClickListener(this));
        
        cursorAdapter.setCursorToStringConverter(new DictionaryCursorConverter(this));

		
        
		cursorAdapter.setFilterQueryProvider(new DictionaryFilterQuery(this));
    	
    	} catch (Exception e) {
			Toast.makeText(Dictionary.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();

    	}
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
        Central.applyActivityTheme(this);

    	setContentView(R.layout.wordlist);

        wordInput = findViewById(R.id.words);
        // Suggestions are requested after a single typed character.
        wordInput.setThreshold(1);

        
		if (MyApp.updateChecker.checkFeature(2, getApplicationContext(), true)) {
        	setupAdapter();
        }

        } catch (Exception e) {
			Toast.makeText(Dictionary.this, e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
        }
    }


    
    @Override
    public void onResume() {
        super.onResume();
        scheduleShowKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops the timer thread started in onResume; the next resume creates a new
        // timer.
        timer.cancel();
    }
}

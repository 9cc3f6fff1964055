/*
 * Lets the user attach tags to one note, whose id arrives as "TAGEDIT_NOTEID". loadTags merges the
 * note's current tags with every known tag into one sorted checkbox list. The OK, add and cancel
 * buttons hand off to listener classes: saveTags writes only new attachments, and showAddTagDialog
 * collects a new tag name. The list's scroll position is saved on pause and restored on resume
 * through a single preference key.
 */
package com.elmelia.reader;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

public class TagEdit extends ListActivity {

	Context context;
	List tags;
	private ArrayAdapter adapter;
    private ListView listView = null;
    /**
     * Stays -1 when the activity starts without extras; extras without the key give 0 through
     * Bundle.getLong.
     */
    private long noteId = -1;

    final void showAddTagDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this); 

        alert.setTitle(R.string.dialog_add_tag_title);

        // Set an EditText view to get user input 
        EditText input = new EditText(this); 
        alert.setView(input); 

        // The same EditText is handed to the OK listener, which reads the typed name from it.
        alert.setPositiveButton("OK", new AddTagOkListener(this,input));

        alert.setNegativeButton("Cancel", new AddTagCancelListener(this));

        // The dialog must be created before its window can be given the keyboard mode.
        AlertDialog dialog = alert.create();
        //We always want the keyboard to pop on focus or click of an EditText box
        dialog.getWindow().setSoftInputMode( 
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 

        dialog.show(); 
    }

    /**
     * Adds only selected tags not attached yet; deselecting does not remove a tag here.
     */
    final void saveTags()
	{
		// Walks the list built by loadTags, so that method must have completed first.
		int tagsCount = tags.size();
		for (int i=0; i<tagsCount; i++)
		{
			TagEntry tag = (TagEntry)tags.get(i);
			if (tag.selected && !tag.checked)
				MyApp.userData.addTagToNote(tag.id, noteId);
		}
	}

	public void loadTags() {
    	Cursor cur = null;
    	try
    	{
	    	cur = MyApp.userData.getTagsWithCounts();
	    	// The note's own tags seed the list, so their entries, with whatever flags
	    	// getTagsForNote sets, are the ones kept.
	    	tags = MyApp.userData.getTagsForNote(noteId);
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
			  TagEntry tag = new TagEntry();
			  tag.name = cur.getString(cur.getColumnIndex("name"));
			  tag.id = cur.getInt(cur.getColumnIndex("_id"));
			  // contains relies on TagEntry equality, so a tag already on the note is not added
			  // again from the cursor.
			  if (!tags.contains(tag))
			  	  tags.add(tag);
			  cur.moveToNext();
			}
	    	// Sorting happens after the merge, so the note's tags and the other tags end up
	    	// interleaved in TagComparator order.
	    	Collections.sort(tags, new TagComparator(this));
	        adapter = new TagsAdapter(this, this, R.layout.tagscheckboxlist,
	                tags);
	        setListAdapter(adapter);
	        listView.setItemsCanFocus(false);
	        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    	} catch(Exception e) {
			String msg = "Error: " + e.getMessage();
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			// The cursor is closed even when building the list fails.
			if (cur != null) cur.close();
		}
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	this.noteId = extras.getLong("TAGEDIT_NOTEID");
        }
        context = this;
        try {
	        setContentView(R.layout.tagedit);
	        ((Button)findViewById(R.id.button_OK)).setOnClickListener(new SaveTagsClickListener(this));
	        ((Button)findViewById(R.id.button_AddTag)).setOnClickListener(new AddTagClickListener(this));
	        ((Button)findViewById(R.id.button_CANCEL)).setOnClickListener(new CancelTagsClickListener(this));
	        // listView must be set before loadTags, which configures it.
	        this.listView = getListView();
	        loadTags();
        } catch(Exception e) {
			String msg = "Error: " + e.getMessage();
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
    }
	
	@Override
    public void onPause() {
    	super.onPause();
    	try {
            // save index and top position
            int index = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            // top is the first visible row's offset from the list's top edge, or 0 when no row is
            // shown.
            int top = (v == null) ? 0 : v.getTop();
            
            SharedPreferences.Editor editor = MyApp.prefs.edit();
            // save index and top position
            editor.putString("lastScrollPos_TaggingListView", "" + index + "," + top);
            editor.commit();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	try {
	        String savedPosStr = MyApp.prefs.getString("lastScrollPos_TaggingListView", null);
	        if (savedPosStr != null)
	        {
	        	String[] values = savedPosStr.split(",");
	            // Restores the pair in the order it was written; malformed values throw and are
	            // only logged.
	            listView.setSelectionFromTop(Integer.valueOf(values[0]), Integer.valueOf(values[1]));
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}

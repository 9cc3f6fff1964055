/*
 * Shows a book's songs, or the chapters within one song, from one of the loaded databases, and
 * opens the reader or a nested list when a row is picked. onCreate does all the loading. It takes
 * the book, language and database type from the intent extras, falling back to values kept in
 * static fields from an earlier launch. It then opens the database, picks the title bar layout and
 * builds ChapterItem rows from a cursor. When notes are enabled it also fills notesMap with badge
 * counts keyed by chapter or song number as a string. The levels value set at launch decides which
 * query, row layout and click target apply.
 */
package com.elmelia.reader;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterList extends ListActivity {
	ArrayAdapter adapter;
	Context context;
	Database database;
	HashMap notesMap;
	int rowLayout;
    List chapters;
    private TextView titleView;
    private TextView subtitleView;
    ListView listView;
	private ImageView headerView;
	private ImageView menuIcon;
	/**
	 * Depth of this list: 3 means the chapters of one song, and any other value lists songs. It
	 * comes from the "Levels" extra and keeps its current value when that extra is 0 or missing.
	 */
	int levels; 
	/**
	 * Level count stored for the book in the database; it is compared with levels to pick the
	 * title bar layout.
	 */
	int bookLevel;
	private final int shortSize = 10;
	private final int longSize = 30;
	private boolean showNotes = true;
	/**
	 * Static, so it outlives this instance: a launch without a "BookID" extra reuses the book from
	 * the previous launch.
	 */
	static String bookId;
    float fontSize;
    String songId;
    /**
     * dbType and language are static for the same reason as bookId: a missing extra keeps the
     * value from the previous launch.
     */
    private static String dbType = null;
    private static String language = null;
    /**
     * Joined with levels to form the preference key for the row font size, so level 3 reads
     * "PrefListOfChaptersFontSize_LEV3".
     */
    private final String fontSizePrefPrefix = "PrefListOfChaptersFontSize_LEV";
  
	/**
	 * Builds a popup anchored to the bottom bar view, forces its icons to show and hands item
	 * clicks to FontSizeMenuListener. Any failure is reported in a Toast instead of propagating.
	 */
	final void showMenu() {
		try {
			View menu = findViewById(R.id.harekrishna);

			android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(this, menu);
			MyApp.forceMenuIcons(popup);

			popup.inflate(R.menu.list_of_chapters_menu);

			popup.setOnMenuItemClickListener(new FontSizeMenuListener(this));

			popup.show();
		
		} catch (Exception e){
			Toast.makeText(ChapterList.this, "Error showing menu:" +  e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
    
    /**
     * Saves the current song in MyApp.pendingSongId before starting the search, so a ChapterList
     * whose intent lacks a "SongID" extra can still recover the song in onCreate.
     */
    final void search() {
    	MyApp.pendingSongId = songId;
        this.onSearchRequested();

    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The menu key shows the popup and returns true; other menu or back events use the
        // default handling, and any other key is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP)
        {
    		findViewById(R.id.reading_progressBar);

    		showMenu();
    	    handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
        {
        	handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;

        Bundle extras = getIntent().getExtras();
        String bookIdExtra = extras.getString("BookID");
        if (bookIdExtra != null) {
        	bookId = bookIdExtra;
        }
        
        
        // A missing "Language" or "DBType" extra leaves the static value from the previous launch
        // in place.
        language =  extras.getString("Language") == null ? language : extras.getString("Language");
        dbType = extras.getString("DBType") == null ? dbType : extras.getString("DBType");

		
		String notesPref = MyApp.prefs.getString(MyApp.resources.getString(R.string.pr_notes_in_chapters_key), "yes");

		showNotes = notesPref.equals("yes");

		// Badges are also turned off whenever the update checker rejects feature 11, whatever the
		// preference says.
		if (!MyApp.updateChecker.checkFeature(11, this, false))
		{
			showNotes = false;
		}
		// If the database is not found, the data directory is rescanned once and the lookup
		// retried. A second miss throws, which the catch at the end of onCreate turns into an
		// "Error32" Toast, leaving the list without an adapter.
		database = MyApp.dataManager.findDatabase(dbType, language);
		
		if (database == null) {
			MyApp.dataManager.scanDirectory("");

			database = MyApp.dataManager.findDatabase(dbType, language);
		}
		
		if (database == null) {
			
			throw new Exception("Failed to open the database:" + dbType + "," + language);
		}
		
		
        int tempLevel = extras.getInt("Levels");
        if (tempLevel != 0) {
        	this.levels = tempLevel;
        }

        overridePendingTransition (android.R.anim.fade_in, android.R.anim.fade_out);
        
	    setContentView(R.layout.chapters_list);

	    
	    ViewStub stub = findViewById(R.id.titlebar_stub);
	    bookLevel = database.getLevelsById(bookId);
	    
	    // The stronger title layout is used only when this list sits at the book's own level
	    // count.
	    stub.setLayoutResource(levels == bookLevel ? R.layout.shared_title2_strong1 : R.layout.shared_title2_strong2);
	    stub.inflate();
	    
        Typeface sanskritTypeface = Typeface.createFromAsset( getAssets() ,  "sanskr_style.ttf" );
		TextView bottomBar = this.findViewById(R.id.harekrishna);
		bottomBar.setTypeface(sanskritTypeface);	    
		
        String songIdExtra = extras.getString("SongID");
        if (songIdExtra != null) {
        	songId = songIdExtra;
        }
        
        // Without a "SongID" extra, this falls back to the song saved by search().
        if (songId == null) {
        	songId = MyApp.pendingSongId;
        }
    	// A stored value that is not a number makes Float.valueOf throw, which ends onCreate
    	// through the outer catch.
    	fontSize = Float.valueOf(MyApp.prefs.getString(fontSizePrefPrefix + levels, "16"));
        
        String bookTitle = extras.getString("BookTitle");
        if (bookTitle == null) {
        	this.finish();
        }
     
        titleView = findViewById(R.id.title);
        
            
        listView = this.getListView();
        menuIcon = findViewById(R.id.menuicon);
        subtitleView = findViewById(R.id.title2);    
		 String desc = database.getBookField(bookId, "author");
		 
		 
        // At level 3 the header icon becomes a search button and the title shows the book, with
        // the song title beneath it and newlines removed. Otherwise the book title sits above its
        // author.
        if (levels == 3) {
	         Drawable drawableSearch = MyApp.resources.getDrawable(R.drawable.ic_action_search);
	         menuIcon.setImageDrawable(drawableSearch);
	         String songTitle = extras.getString("SongTitle");
	         if (songTitle!=null) {
	        	 songTitle = songTitle.replace(Character.toString('\n'), "");
	         }
	         
	         if (songTitle != null) {
            
	        	AutoResizeTextView autoTitle = findViewById(R.id.title);
	        	autoTitle.setMinTextSize(7f);
	        	autoTitle.setText(bookTitle);	
	        	subtitleView.setText(songTitle);
	        	
	        	// Only a non-empty colour from the book's colour structure is applied. It is
	        	// stored without the leading "#", so "336699" becomes "#336699" before parsing,
	        	// and a malformed value throws into the outer catch.
	        	if (database.hasColorStructure(bookId) && !database.getBookColor(bookId, songId).equals("")) {
	        		int color =  Color.parseColor("#" + database.getBookColor(bookId, songId));
	        	
	        		View layout = findViewById(R.id.root_layout);
	        		if (layout!=null) {
	        			layout.setBackgroundColor(color);
	        		}
	        		View toolbar = findViewById(R.id.harekrishna);
	        		if (toolbar!=null) {
	        			toolbar.setBackgroundColor(color);
	        		}
	        	}
	         } else {
	        	 titleView.setText(bookTitle);
	        	 subtitleView.setText(desc);
	         }
		} else
		{
			titleView.setText(bookTitle);
	        subtitleView.setText(desc);
		}
        
        headerView = findViewById(R.id.header);
    	headerView.setOnClickListener(new ChapterListMenuClickListener(this));  
    	
        menuIcon.setOnClickListener(new ChapterListSearchClickListener(this));  

    	
     	
		Intent intent = getIntent();
		   
		// A search intent is forwarded to DisplaySearchResults with the current book, song, levels
		// and database. onCreate then returns without loading the list, even when feature 1 is
		// refused and nothing is started. If startActivity throws, the error is shown and the list
		// is built as usual.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);

			
			Intent searchIntent = new Intent(this, DisplaySearchResults.class);
			searchIntent.putExtra("BookID", bookId);
			searchIntent.putExtra("Song", songId);
			searchIntent.putExtra("Levels", database.getLevelsById(bookId));
			
			searchIntent.putExtra("DBlang", language);
			searchIntent.putExtra("DBtype", dbType);
			searchIntent.putExtra("QueryWord", query);
			
			try {
			
				if (MyApp.updateChecker.checkFeature(1, this, true)) {
					startActivity(searchIntent);
				}
				return;
				
			} catch (Exception e) {
				Toast.makeText(ChapterList.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
			
			
		}
	
		// Level 3 reads the chapters of the current song, and any other level reads the book's
		// songs. Each query uses its own column names below.
		Cursor cursor;
		if (this.levels == 3) {
			cursor = database.queryChaptersBySong(bookId, songId, levels);
		} else {
			cursor = database.querySongs(bookId);
		}
		
        chapters = new ArrayList();
        if (cursor.moveToFirst()) {
        	chapters = new ArrayList();
        	
        	ChapterItem chapter;
                do {
                chapter = new ChapterItem();
   
                if (levels == 3) {
	                chapter.chapterNumber = cursor.getInt(cursor.getColumnIndex("number"));
	                chapter.title = cursor.getString(cursor.getColumnIndex("title"));
	                chapter.description = cursor.getString(cursor.getColumnIndex("desc"));
	                
	                // The text and purport lengths are summed and divided by 1800 in integer
	                // arithmetic before rounding. So 2000 + 1700 = 3700 gives 2 pages, and any
	                // total below 1800 gives 0.
	                chapter.pageCount = Math.round((cursor.getLong(cursor.getColumnIndex("text_size")) + cursor.getLong(cursor.getColumnIndex("purport_size")))/1800);
                } else {
                	chapter.chapterNumber = cursor.getInt(cursor.getColumnIndex("song"));
                	chapter.title = cursor.getString(cursor.getColumnIndex("songname"));
                    chapter.pageCount = 0;
                	
                }
                
              chapters.add(chapter);
              
                } while (cursor.moveToNext());
        	

        }
        cursor.close();
        
        if (showNotes) {

            if (notesMap!=null) {
            	notesMap.clear();
            } else {
            	notesMap = new HashMap();
            }
            	
        
            Cursor notes;
    	

            if (this.levels == 3) {
            	notes = MyApp.userData.getChapterNoteCounts(dbType, language, this.bookId, this.songId, bookLevel);
                
        	} else {
            	notes = MyApp.userData.getSongNoteCounts(dbType, language, this.bookId);
        		
        	}
            
            // Note rows are taken as grouped by chapter (or song) key: a new CounterBadges is
            // stored each time the key differs from the previous row's. Rows (1, A, 3), (1, B, 2),
            // (2, A, 1) give {A:3, B:2} for "1" and {A:1} for "2". A key that reappears after
            // another key gets a fresh object that replaces the earlier one.
            if (notes != null && notes.moveToFirst()) {
                
            	String chapterKey = notes.getString(notes.getColumnIndex(this.levels == 3 ? "ch_no" : "song"));
                
                CounterBadges chapterBadges = null;
                
            	String oldChapterNumber = "";
            	
                do {
                		// On the first row the key read before the loop is used; later rows read
                		// their own key.
                		if (!oldChapterNumber.equals("")) {
                			chapterKey =  notes.getString(notes.getColumnIndex(this.levels == 3 ? "ch_no" : "song"));
                		}
                		
                		if (!chapterKey.equals(oldChapterNumber))
                		{
                			chapterBadges = new CounterBadges();
                			notesMap.put(chapterKey, chapterBadges);
                			oldChapterNumber = chapterKey;
                		}
                		
                		int badgeTypeKey = notes.getInt(notes.getColumnIndex("type"));
                		// the count is read from the column following "type"
                		int count = notes.getInt(notes.getColumnIndex("type") + 1);

                		
                		if (chapterBadges !=null) 
                			chapterBadges.setCount(badgeTypeKey, count); 

                } while (notes.moveToNext());
            }
            if (notes != null)
            	notes.close();
                
        }

        // Row layout and adapter follow the same level split as the query above.
        if (this.levels == 3) {
        
        	rowLayout = R.layout.chapterslist_row;
        } else {
        	rowLayout = R.layout.songslist_row;
        }
        adapter = new ChapterListAdapter(this, this, rowLayout, chapters);
       
        setListAdapter(adapter);
        } catch (Exception e) {
			Toast.makeText(ChapterList.this, "Error32: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
        }
	}

	
  
    /**
     * Below level 4 the row opens in DisplayChapter, passing the current song when there is one.
     * At level 4 and above the row is a song, so a new ChapterList opens at level 3 with the row's
     * number as "SongID" and the book title re-read from the database.
     */
    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
        
        ChapterItem item = (ChapterItem) chapters.get(position);
        
        Intent intent;
        if (levels < 4) {
	        String chapterNumber = String.valueOf(item.chapterNumber);
	        String title = item.title;
	        String text = item.description;
	
	        intent = new Intent(this, DisplayChapter.class);
	        
	        intent.putExtra("BookID", bookId); 
	        intent.putExtra("ChapterNum", chapterNumber);
	        intent.putExtra("ChapterTitle", title);
	        intent.putExtra("ChapterIntro", text);
	        intent.putExtra("Levels", levels);
	        intent.putExtra("Language", language);
	        intent.putExtra("DBType", dbType);
	        
	        if (songId != null) {
	        	intent.putExtra("SongID", songId);
	        }
	        
        } else {
        	
        	intent = new Intent(this, ChapterList.class);
	        
	        intent.putExtra("BookID", bookId); 
	        
	        String title = item.title;
	        
	        String chapterNumber = String.valueOf(item.chapterNumber);
	        
	        intent.putExtra("BookTitle", database.getBookField(bookId, "title")); 
	        intent.putExtra("SongTitle", title);
	        intent.putExtra("SongID", chapterNumber);
	        intent.putExtra("Levels", 3);
	        intent.putExtra("Language", language);
	        intent.putExtra("DBType", dbType);
	        
        }
	    	
        
        try {
      	  startActivity(intent);
        } catch (Exception e) {
        	Toast.makeText(ChapterList.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
       
    }
    
	
	
}

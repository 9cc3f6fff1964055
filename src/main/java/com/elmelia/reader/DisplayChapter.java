/*
 * Shows one chapter of a book from a Database as a list of verses, with a title bar, and opens
 * verses, notes, comparable books or a read-aloud app from it. onCreate reads preferences and
 * finds the database, takes the book, song and chapter either from intent extras or from the MyApp
 * pending fields, and builds the title bar. It then starts ChapterLoadTask to fill verses.
 * refreshList does nothing while verses is null; once it is set, refreshList binds verses to a
 * VerseListAdapter and restores the scroll. The scroll position travels as an "index,top" string
 * through intent extras, saved instance state, bookmarks and configuration changes.
 */
package com.elmelia.reader;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DisplayChapter extends ListActivity
{
    Database db;
    /**
     * Entries are cast to SearchResult wherever they are read; it stays null until the chapter has
     * been loaded.
     */
    List verses;
    /**
     * Not read by any code in this class.
     */
    HashMap noteBadges;
    ListView listView;
    String bookId;
    String bookAbbrev;
    String chapterNumber;
    private String chapterTitle;
    ArrayAdapter adapter;
    float textSize;
    private AutoResizeTextView titleView;
    private AutoResizeTextView subtitleView;
    private ImageView menuIcon;
    private ImageView headerImage;
    String chapterIntro;
    ProgressDialog progressDialog;
    private ProgressBar progressBar;
    Context context;
    ArrayList comparableBooks;
    /**
     * Scroll position as "firstVisibleIndex,topOffsetPx", for example "12,-40"; refreshList
     * applies it whenever it is not null.
     */
    private String scrollPosition = null;
    Typeface typeface;
    /**
     * Set from the book's isSongBook flag; it decides which menu icon handler is used and what
     * toggleDisplayMode flips.
     */
    boolean songBook = false;
    /**
     * Flipped only by toggleDisplayMode, for song books, before the chapter is reloaded.
     */
    boolean showAll = true;
    /**
     * Depth of the book's hierarchy; the title, bookmark and notes code branches on 2, 3 and 4,
     * and 4 means a song level sits above the chapter.
     */
    int levels = 0;
    String songId = null;
    /**
     * These are compile-time constants, so onContextItemSelected can use them as case labels.
     */
    private final int copyTextItemId = 110;
    private final int copyLinkItemId = 120;
    boolean showBgDiffers = true;
    boolean notesInChapters = true;
    boolean showVerseSeqNumber = true;
    private boolean hasSanskrit = true;
    String dbType;
    String language;
    private boolean useCustomFont = false;
    /**
     * Remembered for the listeners of the install dialog built in showExternalAppDialog.
     */
    String missingAppPackage;
    String showAllColumn = "translit";

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // Loaded once here and not reloaded in onConfigurationChanged.
            typeface = Typeface.createFromAsset(getAssets(), "gt.ttf");
        	showBgDiffers = MyApp.prefs.getString(MyApp.resources.getString(R.string.pr_showBGdiffers_key), "Show").equals("Show");
        	String sValue = MyApp.resources.getString(R.string.pr_showVerseSeqNumber_key);
        	showVerseSeqNumber = MyApp.prefs.getString(MyApp.resources.getString(R.string.pr_showVerseSeqNumber_key), "Show").equals("Show");
        	notesInChapters = MyApp.prefs.getString(MyApp.resources.getString(R.string.pr_notes_in_chapters_key), "yes").equals("yes");
        	//notes in chapters need access to feature 11
        	if (!MyApp.updateChecker.checkFeature(11, this, false)){
        		notesInChapters = false;
        	}
            Bundle extras = getIntent().getExtras();
        	language = extras.getString("Language");
        	// A missing Language or DBType extra falls back to the current database's language or
        	// collection.
        	if (language == null)
        		language = MyApp.dataManager.getCurrentDatabase().language;
        	dbType = extras.getString("DBType");
        	if (dbType == null)
        		dbType = MyApp.dataManager.getCurrentDatabase().collection;

            context = this;
        	db = MyApp.dataManager.findDatabase(dbType, language);
        	// If the lookup fails, the data directory is scanned once and the lookup is retried; a
        	// second failure throws, and the outer catch shows the message as a toast.
        	if (db == null){
        		MyApp.dataManager.scanDirectory("");
        		db = MyApp.dataManager.findDatabase(dbType, language);
        	}
            if (db == null)
            	throw  new Exception("Failed to open the database:" + dbType + "," + language);
        	// Float.valueOf throws on a non-numeric preference, and that exception ends onCreate
        	// through the outer catch.
        	String textSizePref = MyApp.prefs.getString(MyApp.resources.getString(R.string.pr_text_list_size), "18");
        	textSize = 18.0F;
        	if (textSizePref != null)
        	{
        		textSize = Float.valueOf(textSizePref);
        	}
            String bookIdExtra = extras.getString("BookID");
        	songId = extras.getString("SongID");
            scrollPosition = extras.getString("ChapterScroll");
        	// A ChapterScroll extra takes priority over the position saved on recreation.
        	if (savedInstanceState != null && scrollPosition == null)
        	{
        		scrollPosition = savedInstanceState.getString("lastScrollPos");
        	}
        	// A pending id is consumed once and cleared, so a later launch without extras does not
        	// pick up a stale value.
        	if (songId == null)
        	{
        		songId = MyApp.pendingSongId;
        		MyApp.pendingSongId = null;
        	}
        	if (bookIdExtra!= null)
        	    bookId = bookIdExtra;
        	if (bookId == null)
        	{
        		bookId = MyApp.pendingBookId;
        		MyApp.pendingBookId = null;
        	}
        	// Integer.valueOf throws if bookId is still null, which aborts the rest of setup.
        	hasSanskrit = db.isBookFlagSet(Integer.valueOf(bookId), "hasSanskrit");
            songBook = db.isBookFlagSet(Integer.valueOf(bookId), "isSongBook");
            String chNumExtra = extras.getString("ChapterNum");
        	levels = db.getLevelsById(bookId);
        	bookAbbrev = db.getBookAbbrev(Integer.valueOf(bookId));
        	useCustomFont = !MyApp.prefs.getString(MyApp.resources.getString(R.string.pr_font_key), "no").equals("yes");
	        setContentView(R.layout.chapterdisplay);
        	ViewStub stub = findViewById(R.id.titlebar_stub);
        	// The title stub must be inflated before setTitles, because setTitles looks up
        	// R.id.title and R.id.title2 inside the inflated layout.
        	if (levels == 2)
        		stub.setLayoutResource(R.layout.shared_title2_strong1);
        	else
        		stub.setLayoutResource(R.layout.shared_title2_strong2);
        	stub.inflate();
	        if (chNumExtra != null)
            	chapterNumber = chNumExtra;
	        else if (chapterNumber == null)
            {
            	chapterNumber = MyApp.pendingChapterNum;
            	MyApp.pendingChapterNum = null;
            }
            chapterTitle = extras.getString("ChapterTitle");
            // Newlines are stripped so the title fits on one line in the title bar and in the
            // bookmark text.
            if (chapterTitle != null)
            	chapterTitle = chapterTitle.replace(Character.toString('\n'), "");
            // finish() only requests the close, so the remaining setup still runs.
            if (chapterTitle == null)
            	finish();
            setTitles();
            
	        // The color is stored as hex digits without '#', so "FFEEDD" becomes "#FFEEDD"; an
	        // invalid value makes parseColor throw into the outer catch.
	        if (db.hasColorStructure(bookId) && !db.getBookColor(bookId, songId).equals(""))
	        {
	        	int color = Color.parseColor("#" + db.getBookColor(bookId, songId));	        	
	            
	            View  rootLayout = findViewById(R.id.root_layout);
	            if (rootLayout != null)
	            {
	            	rootLayout.setBackgroundColor(color);
	            }
	            View  bottomLayout = findViewById(R.id.harekrishna);
	            if (bottomLayout != null)
	            {
	            	bottomLayout.setBackgroundColor(color);
	            }
	        }
            menuIcon = findViewById(R.id.menuicon);
            //song books get their own menu icon
            if (songBook)
            {
            	menuIcon.setImageResource(R.drawable.ic_menu_sanskrit2);
            	  menuIcon.setOnClickListener(new ChapterNavClickListener(this));
            }
            else
            {
            	menuIcon.setOnClickListener(new SearchClickListener(this));
            }
            headerImage = findViewById(R.id.header);
            headerImage.setOnClickListener(new ChapterActionClickListener(this));

            Intent intent = getIntent();
		    // A search launched from this screen is forwarded to DisplaySearchResults along with
		    // the current book, song, chapter and database, and the chapter is still loaded below.
		    if (Intent.ACTION_SEARCH.equals(intent.getAction())){
		    	String query = intent.getStringExtra(SearchManager.QUERY);
		        Intent searchIntent = new Intent(this, DisplaySearchResults.class);
		        searchIntent.putExtra("BookID", bookId);
		        searchIntent.putExtra("Song", songId);
		        searchIntent.putExtra("Chapter", chapterNumber);
		        searchIntent.putExtra("Levels", levels);
		        searchIntent.putExtra("DBlang",  language);
		        searchIntent.putExtra("DBtype", dbType);
		        searchIntent.putExtra("QueryWord", query);
				try
				{
            	     startActivity(searchIntent);
				} 
				catch (Exception e)
				{
                	Toast.makeText(this, "Error31: " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
		    }
            listView = getListView();
            registerForContextMenu(listView);
        	// The divider fades from transparent at both ends to an opaque color in the middle.
        	GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {0, 0xFF833333, 0});
            listView.setDivider(grad);
            listView.setDividerHeight(2);
            //load chapter intro
            chapterIntro = extras.getString("ChapterIntro");

            // The dialog field is kept so that it can be closed after the load; toggleDisplayMode
            // replaces it in the same way.
            progressDialog = ProgressDialog.show(DisplayChapter.this, "", getResources().getString(R.string.msg_PleaseWait));
	        new ChapterLoadTask(this).execute();
        } 
        catch (Exception e)
        {
            Toast.makeText(this, "Error32, line " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    
	/**
	 * Drops every trailing '\n', so "ab\n\n" becomes "ab"; for an empty or null sequence the
	 * exception is swallowed and the input is returned unchanged.
	 */
	CharSequence trimTrailingNewlines(CharSequence cs) {
		try
		{
		    while (cs.charAt(cs.length() - 1) == '\n') {
		        cs = cs.subSequence(0, cs.length() - 1);
		    }
		} catch  (Exception e) {}
		return cs;
	}
    
    /**
     * Builds the title-bar subtitle from the current row of a chapter cursor. Only three cases
     * produce text: English LTRS, English LTR and the two Gita abbreviations. Every other book,
     * and any failure while reading a column, gives "".
     */
    String buildSubtitle(Cursor chRs)
    {
    	String result = "";
    	try
    	{
	        if (bookAbbrev.equals("LTRS") & db.language.equals("eng")){
	        	String topicCount = chRs.getString(chRs.getColumnIndex("service2"));
	        	// An empty or "0" service2 count hides the line; "5" gives "5 topics".
	        	if (topicCount.equals("") | topicCount.equals("0")){
	        		result = "";
	        	}
	        	else {
	        		result = topicCount + " topics";
	        	}
	        }
	        else
	        	if (bookAbbrev.equals("LTR") & db.language.equals("eng")){
		        	
	        		int topics = chRs.getInt(chRs.getColumnIndex("topics"));
		        	// The plural depends on the count: 1 gives "1 topic", 3 gives "3 topics" and 0
		        	// gives "0 topic".
		        	result = String.valueOf(topics) + " topic" + (topics > 1? "s" : "");
	        	}
	        	else
	        	//show only for the Gita
	        	if (bookAbbrev.equals("BG") | bookAbbrev.equals("BG72"))
	        	{
	        		// The service1 column is shown only when the preference is on and the
	        		// collection is "texts"; a missing column leaves the result empty.
	        		if (showBgDiffers && dbType.equals("texts"))
	        		{
			        	try
			        	{
			        		result = chRs.getString(chRs.getColumnIndex("service1"));
			        	} catch (Exception e)
			        	{
			        	}
	        		}
	        		else 
	        		{
	        			result = "";
	        		}
	        	}
    	}
        catch (Exception e)
    	{
        	e.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * For CC, section "1" maps to Adi and "2" to Madhya, and any other value maps to Antya; other
     * book types return the section unchanged.
     */
    private String formatSectionName(String bookType, String section)
    {
    	if (bookType.equals("CC"))
    	{
    		if (section.equals("1"))
        		section = "Adi";
        	else
        		if (section.equals("2"))
            		section = "Madhya";
        	    else
        		    section = "Antya";
    	}
    	return String.valueOf(section);
    }


    /**
     * Binds the loaded verses to the list and restores the saved scroll. Until verses is set it
     * does nothing, and onConfigurationChanged calls it again after the views are rebuilt.
     */
    final void refreshList()
    {
        try
        {
        	if (verses != null)
        	{
        		progressBar = findViewById(R.id.reading_progressBar);
                // The reading bar needs a song id and a nonzero total length for the book or song,
                // with levels above 3 passed on as the flag.
                if (progressBar != null && songId != null)
                {
                	int totalLength = db.getTextLength(Integer.valueOf(bookId), Integer.valueOf(songId), levels > 3);
                	if (totalLength != 0){
            	        progressBar.setMax(totalLength);
            	        //reading progress up to this chapter
            	        Cursor posRs = db.queryChapters(Integer.valueOf(bookId), Integer.valueOf(songId), Integer.valueOf(chapterNumber));
	        	        if (posRs.moveToFirst())
	        	        {
	            	        progressBar.setVisibility(View.VISIBLE);
	        	        	int prevSizeP = posRs.getInt(posRs.getColumnIndex("prev_size_p"));
	        	        	int prevSizeT = posRs.getInt(posRs.getColumnIndex("prev_size_t"));
	        	        	// Progress is the text before this chapter, taken as the sum of the
	        	        	// two prev_size columns: 1200 plus 300 with a max of 6000 fills a
	        	        	// quarter.
	        	        	progressBar.setProgress(prevSizeP + prevSizeT);
	        	        }
	        	        posRs.close();
                	}
                }
                adapter = new VerseListAdapter(this, this,R.layout.textslist_row, verses);
                setListAdapter(adapter);
            	if (scrollPosition != null)
                {
            		// "12,-40" puts row 12 at 40 px above the list top; a malformed string throws
            		// after the adapter has already been set.
            		String[] scrollInfo = scrollPosition.split(",");
            		
            		listView.setSelectionFromTop(Integer.valueOf(scrollInfo[0]), Integer.valueOf(scrollInfo[1]));
                }
        	}
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies the verse under the long-pressed row as "ref: text", with the verse URL on a new line
     * when copyLink is true.
     */
    private void copyVerseToClipboard (MenuItem item, boolean copyLink)
    {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        SearchResult entry = (SearchResult) adapter.getItem(info.position);
        long rowId = entry.id;
        // A recId other than "-1" is resolved to the row id that getTextRef and getTextUrl expect;
        // otherwise entry.id is used as is.
        if (!entry.recId.equals("-1"))
        {
            rowId = db.findTextNumIdByTxt(entry.recId);
        }
        ClipboardHelper clip = new ClipboardHelper();
        String ref = db.getTextRef(rowId);
        // The stored text is HTML, so it is rendered to plain text before copying.
        String text = Html.fromHtml(entry.text.toString()).toString();
        if (!copyLink)
        	clip.copyText(this, ref + ": " + text);
        else
        {
        	String link = db.getTextUrl(rowId);
        	clip.copyText(this, ref + ": " + text + "\n" + link);
        }
		Toast.makeText(this, "Copied to clipboard!", Toast.LENGTH_LONG).show();
    }
    
    /**
     * Opens the same chapter in another database's book, keeping this list's scroll position.
     * Nothing happens for a null reference or when that database is not found.
     */
    void openComparableBook(ComparableBook ref)
    {
    	if (ref != null)
    	{
	    	// The book's collection and language are passed to openDatabase and to the intent, in that
	    	// order.
	    	Database cdb = MyApp.dataManager.findDatabase(ref.collection, ref.language);
	    	if (cdb != null){
				 Intent chapterIntent = new Intent(this, DisplayChapter.class);
		        chapterIntent.putExtra("Language", ref.language);
		        chapterIntent.putExtra("DBType", ref.collection);
                chapterIntent.putExtra("Levels", levels);
                chapterIntent.putExtra("ChapterScroll", scrollPositionString());
				 chapterIntent.putExtra("BookID", String.valueOf(ref.bookId));
		         // A missing song id is set to "1" on this activity too, not only in the intent.
		         if (songId == null)
		        	 songId = "1";
		         chapterIntent.putExtra("SongID", songId);
		         // Books with two levels or fewer get chapter "0".
		         chapterIntent.putExtra("ChapterNum", levels > 2 ? chapterNumber : "0");
		         Cursor rs = cdb.queryChapters(ref.bookId, Integer.valueOf(songId), Integer.valueOf(chapterNumber));
		         // The title and intro come from the other database; when it has no matching
		         // chapter both are passed as "".
		         if (rs.moveToFirst()){
				    chapterIntent.putExtra("ChapterTitle", rs.getString(rs.getColumnIndex("title")));
				    chapterIntent.putExtra("ChapterIntro", rs.getString(rs.getColumnIndex("desc")));
		         }
		         else {
				    chapterIntent.putExtra("ChapterTitle", "");
				    chapterIntent.putExtra("ChapterIntro", "");
		         }
		         rs.close();
		         startActivity(chapterIntent);
	    	}
    	}
    }
    
    /**
     * Finds books with the same compare_code in other databases. No match gives a toast, a single
     * match opens directly, and several matches are listed in a popup.
     */
    void showComparableBooks(boolean bShowAll){
	      try
	      {
	    	  new Intent(this, DisplayText.class);
	    	  String bookId = String.valueOf(this.bookId);
	    	  String lang = language;
	          String compCode = db.getBookField(bookId, "compare_code");
	    	  comparableBooks = MyApp.dataManager.findEntries(bShowAll, compCode, db.collection, db.language, Integer.valueOf(this.bookId));
	          if (comparableBooks.size() == 0){
	    	      Toast.makeText(context, MyApp.resources.getString(R.string.msg_no_comparable_books), Toast.LENGTH_LONG).show();
	          }
	          else
	          {
	         	 if (comparableBooks.size() == 1)
	         	 {
	         		ComparableBook ref = (ComparableBook)comparableBooks.get(0);
	         		openComparableBook(ref);
	         	 }
	         	 else
	         		 if (comparableBooks.size() > 1)
	         		 {
	         			 //show popup and open another book
	               		View v = findViewById(R.id.reading_progressBar);
	               		// The popup anchors to the progress bar, or to the bottom view when the
	               		// layout has none.
	               		if (v == null)
	           	    		v = findViewById(R.id.harekrishna);
	               		PopupMenu popup = new PopupMenu(this, v);
    	         		// A disabled header item with id 100 tops the list.
    	         		popup.getMenu().add(Menu.NONE, 100,Menu.NONE,R.string.msg_please_select).setEnabled(false); 
	         			for (int i = 0; i < comparableBooks.size(); i++)
                  		{
                       		// Each book's item id is its index in comparableBooks, and the popup's
                       		// listener is given the activity.
                       		popup.getMenu().add(Menu.NONE, i,Menu.NONE,Html.fromHtml(((ComparableBook)comparableBooks.get(i)).toDisplayString()));
                  		}
	                  	popup.setOnMenuItemClickListener(new ChapterMenuListener(this));
	                  	popup.show();					    	
	         		 }
	         }	         
	      }
	      catch (Exception e)
	      {
		      Toast.makeText(context, "Errr21: " + e.getMessage(), Toast.LENGTH_LONG).show();
	    	  e.printStackTrace();
		  }
    }
	
    /**
     * Fills the title and subtitle according to levels. Level 2 uses the built chapter title with
     * the book's author. Level 3 uses "Book title. Chapter N" with the chapter title. Any other
     * level uses the abbreviation and song name.
     */
    private void setTitles()
    {
        try
        {
        	titleView =  findViewById(R.id.title);
	    	subtitleView = findViewById(R.id.title2);
        	if (levels == 2)
	        {
				chapterTitle = buildChapterTitle();
	    		titleView.setText(chapterTitle);
	    		String subTitle = db.getBookField(bookId, "author");
	    		subtitleView.setText(subTitle);
    		}
	        else if (levels == 3)
            {
	    		titleView.setText(db.getBookField(String.valueOf(bookId), "title") + ". " + getString(R.string.txt_chapter) + " " + chapterNumber);
	    		subtitleView.setText(chapterTitle);
            }
            else
            {
	            String abbrev = db.getBookAbbrev(Integer.valueOf(bookId));
	            String songName = db.getSongName(Integer.valueOf(bookId), Integer.valueOf(songId));    	
	    		titleView.setText(abbrev + " " + songName);
	    		if (chapterTitle != null)
	            {
	    			// A title that already contains a dot is used as is; otherwise "SB", song "1",
	    			// chapter "2" and "Divinity" give "SB 1.2: Divinity".
	    			if (chapterTitle.contains("."))
	    				subtitleView.setText(chapterTitle);
	    			else
	    				subtitleView.setText(abbrev + " " + songId + "." + chapterNumber + ": " + chapterTitle);
	            }
            }

			Typeface typefaceSan = Typeface.createFromAsset(getAssets(), "sanskr_style.ttf");
            // The Sanskrit-style font is applied to the bottom view only when levels is not 2.
            if (levels != 2){
            	TextView sTitle = findViewById(R.id.harekrishna);
            	sTitle.setTypeface(typefaceSan);
            }
	    } 
	    catch (Exception e)
	    {
	       e.printStackTrace();
	    }    	
    }
    
    final void shareChapter(boolean addNotes)
    {
    	try
    	{
    		// The user-facing check passes true and stops sharing when feature 7 is unavailable.
    		if (!MyApp.updateChecker.checkFeature(7, this, true))
    			return;
    		shareChapterText(addNotes);
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
    }

    // Sends the chapter's verses to the read-aloud app, or offers to install it first
    final void shareChapterText(boolean addNotes)
    {
    	try
    	{
				PackageManager pm = this.getPackageManager(); 
				PackageInfo appInfo = null;
				boolean isAppInstalled = false;
				try 
				{
					// getPackageInfo throws when the package is absent, which leaves installed
					// false and brings up the install dialog instead of sharing.
					appInfo = pm.getPackageInfo(MyApp.readAloudAppPackage, 0);
					isAppInstalled = true;
				} 
				catch (Exception e) 	{}
				Boolean installed = appInfo == null ? false : isAppInstalled;
				if (!installed){
					showExternalAppDialog(MyApp.readAloudAppPackage);
					return;
				}
    			
        	String purport = "";
            // Labels are looked up by a name built from the database language, for example
            // "str_verse_" followed by the language code.
            String vLabel = MyApp.getStringByName(context, "str_verse_" + this.db.language);
            String pLabel = MyApp.getStringByName(context, "str_purport_" + this.db.language);
        	String lang = db.language;
        	for (int i=0; i < verses.size(); i++)
        	{
	        	SearchResult verse = (SearchResult) verses.get(i);
		        // Intro rows are skipped; each verse contributes its label, number and transl2
		        // text, and its comment only when it has a purport and notes were requested.
		        if (!verse.isIntro)
	            {
	        		Cursor textCursor = db.queryTexts(verse.id);
		        	String notes = "";
		        	if (textCursor.moveToFirst())
		        	{
		        		if (verse.hasPurport != 0 & addNotes)
			        		notes = "\n\n\n\n" + pLabel + "\n\n\n\n" + Html.fromHtml(textCursor.getString(textCursor.getColumnIndex("comment")));
		            	purport += "\n\n" + vLabel + " " + verse.number + "\n\n" + Html.fromHtml(textCursor.getString(textCursor.getColumnIndex("transl2")));
		            	purport += notes;
		        	}
		        	textCursor.close();
    	        }
        	}
        	// The chapter title heads the text, and diacritics are replaced for the language
        	// before sending.
        	String chapterPurport = chapterTitle + "\n\n\n\n" + purport;
        	chapterPurport = MyApp.replaceDiacritics(context, chapterPurport, db.language);
    		
            List<Intent> targetedShareIntents =new ArrayList<Intent>();                
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text/plain");
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> resInfo=packageManager.queryIntentActivities(share, 0);
            if(!resInfo.isEmpty())
            {
                System.out.println("Have package");
                for (ResolveInfo info : resInfo) {
                    String packageName = info.activityInfo.packageName;
                    Log.i("Package Name", packageName);
                    // Only activities whose package name contains MyApp.readAloudAppPackage are offered.
                    // This is a substring match, not an exact one.
                    if(packageName.contains(MyApp.readAloudAppPackage)) 
                    {
                    	Intent targetedShare=new Intent();
                        targetedShare.setComponent(new ComponentName(packageName, info.activityInfo.name));
                        targetedShare.setAction(Intent.ACTION_SEND);
                        targetedShare.setType("text/plain"); 
                        targetedShare.putExtra(Intent.EXTRA_TEXT, chapterPurport);
                        targetedShare.putExtra(Intent.EXTRA_SUBJECT,  chapterTitle);
                        targetedShare.setPackage(packageName);
                        targetedShareIntents.add(targetedShare);
                    }                     
                }

                if(!targetedShareIntents.isEmpty())
                {
                    System.out.println("Have Intent");
                 	// The first matching intent becomes the chooser's main target and the others
                 	// are added as initial intents; with no match nothing starts.
                 	Intent chooserIntent= Intent.createChooser(targetedShareIntents.remove(0), "Choose app to read");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    startActivity(chooserIntent);
            	}
                else
                {
                    System.out.println("Do not Have Intent");
                }
            }
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
    }

    final void addBookmark(){
    	  // Saves the first visible row and its pixel offset, so that the bookmark reopens at the
    	  // same scroll, together with the database it came from.
    	  int index = listView.getFirstVisiblePosition();
          View v = listView.getChildAt(0);
          int top = (v == null) ? 0 : v.getTop();
          MyApp.userData.saveChapterBookmark(bookId, songId, chapterNumber, levels, bookmarkTitle(), index, top, language, dbType);
          Toast.makeText(this, MyApp.resources.getString(R.string.message_Bookmarked), Toast.LENGTH_LONG).show();
    }
    
    /**
     * Produces the same "index,top" format that onCreate and refreshList parse; a top of 0 is used
     * when the list has no children.
     */
    private String scrollPositionString()
    {
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        return String.valueOf(index) + "," + String.valueOf(top);
    }
    
    /**
     * Level 3 gives "5.Title", level 2 gives only the title, and other levels give "song.chapter.
     * title", for example "1.2. Divinity".
     */
    private String bookmarkTitle()
    {
    	if (levels == 3)
    	    return chapterNumber + "." + chapterTitle;
    	else
    		if (levels == 2)
    			return chapterTitle;
    		else
    		    return songId + "." + chapterNumber + ". " + chapterTitle;
    }
    
    final void openChapterNotes()
	{
      // The check passes true here, and the notes list opens only when feature 11 is available.
      if (!MyApp.updateChecker.checkFeature(11, context, true))
          return;
      showChapterNotes();
	}

    // Opens the list of the user's notes on this chapter
    final void showChapterNotes()
	{
      Intent intent = new Intent(this, ChapterNotesList.class);
      intent.putExtra("ChapterNumber", chapterNumber);
      intent.putExtra("BookID", bookId);
      intent.putExtra("BookAbbrev", bookAbbrev);
      intent.putExtra("SongNo", songId);
      intent.putExtra("Language", db.language);
      intent.putExtra("DBtype", db.collection);
      intent.putExtra("Levels", levels);
      // Level 4 gives a full number of "song.chapter" such as "2.5"; level 2 sends "", and the
      // other levels send only the chapter number.
      String preCh = levels == 4 ? songId + "." : "";
      //add section
      String fullChNumber = preCh + String.valueOf(chapterNumber); 
      intent.putExtra("FullChapterNumber", levels == 2 ? "" : fullChNumber);
      try
      {
          startActivity(intent);
      } 
      catch (Exception ex){
          Toast.makeText(getApplicationContext(), "Err25: " + ex.getMessage(), Toast.LENGTH_LONG).show();
      }
	}
    
    /**
     * Builds the level-2 title from the database's chapter title. Below level 2 it prefixes the
     * chapter number, level 4 gives a form such as "CC Madhya.8: title", and levels 3 and above 4
     * use the "Chapter N" form. Any failure returns "".
     */
    private String buildChapterTitle(){
    	String result = "";
		try
		{
	        // A null song id is queried as song 0.
	        int songNum = songId == null ? 0 : Integer.valueOf(songId);
	        result = db.getChapterTitle(Integer.valueOf(bookId), songNum, Integer.valueOf(chapterNumber), levels);
			result = result.replace(Character.toString('\n'), "");
			if (levels < 3)
			{
				if (levels != 2)
					result = chapterNumber + "." + result;
			}
		    else
		    {
		    	String bookType = db.getBookType(Integer.valueOf(bookId));
		    	if (levels == 4)
		    		result = bookType + " " + formatSectionName(bookType, songId) + "." + chapterNumber + ": " + result;
		    	else
		    	    result = bookType + " " + getString(R.string.txt_chapter) + " " + chapterNumber + ": " + result;
		    }
	    } 
		catch (Exception  e)
	    {
	       e.printStackTrace();
	       result = "";
	    }
	    return result;
    }
    
    final void showOptionsMenu(){
        try
        {
        	 View v = findViewById(R.id.harekrishna);
	         PopupMenu popup = new PopupMenu(this, v);
		     MyApp.forceMenuIcons(popup);
	         popup.inflate(R.menu.chapter_menu);
	         // The Sanskrit item is shown only for books flagged hasSanskrit.
	         popup.getMenu().findItem(R.id.tmenu_show_sanskrit).setVisible(hasSanskrit);
	         popup.setOnMenuItemClickListener(new ChapterOptionsMenuListener(this));
	         popup.show();
        } catch (Exception e)
        {
        	Toast.makeText(this, "Error showing menu:" + e.getMessage(), Toast.LENGTH_LONG).show();
        	e.printStackTrace();
        }
    }
    
    /**
     * Song books flip showAll. Other books flip the app-wide MyApp.debugMode behind feature 6, so
     * the change outlasts this screen. Both branches reload the chapter with a wait dialog.
     */
    final void toggleDisplayMode(){
    	if (songBook)
    	{
    		showAll = !showAll;
    	    progressDialog = ProgressDialog.show(DisplayChapter.this, "", "Please wait...");
    	    new ChapterLoadTask(this).execute();
    	}
    	else
    	if (MyApp.updateChecker.checkFeature(6, this, true))
    	{
    	    MyApp.debugMode = !MyApp.debugMode;
    	    progressDialog = ProgressDialog.show(DisplayChapter.this, "", "Please wait...");
    	    new ChapterLoadTask(this).execute();
    	}
    }
    
	public void showExternalAppDialog(String appPackage)
	{
	  // The package is stored before the dialog is shown, so its listeners can read it when the
	  // user answers.
	  this.missingAppPackage = appPackage;
      AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this); 
      dlgAlert.setTitle(MyApp.resources.getString(R.string.dlg_getexternalapp_title));
      dlgAlert.setMessage(MyApp.resources.getString(R.string.dlg_getexternalapp_question));
      dlgAlert.setPositiveButton("Ok", new ExternalAppOkListener(this));
      dlgAlert.setNegativeButton("Cancel", new ExternalAppCancelListener(this));
      dlgAlert.show();	
   }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        // The layout is set again on configuration change, so the title bar with its click
        // handlers, the list with its context menu, the titles and the list adapter must be
        // rebuilt on the new views; the list keeps its scroll position.
        if (listView != null)
        	scrollPosition = scrollPositionString();
        setContentView(R.layout.chapterdisplay);
        ViewStub stub = findViewById(R.id.titlebar_stub);
        stub.setLayoutResource(levels == 2 ? R.layout.shared_title2_strong1 : R.layout.shared_title2_strong2);
        stub.inflate();
        menuIcon = findViewById(R.id.menuicon);
        if (songBook)
        {
        	menuIcon.setImageResource(R.drawable.ic_menu_sanskrit2);
        	menuIcon.setOnClickListener(new ChapterNavClickListener(this));
        }
        else
        	menuIcon.setOnClickListener(new SearchClickListener(this));
        headerImage = findViewById(R.id.header);
        headerImage.setOnClickListener(new ChapterActionClickListener(this));
        listView = getListView();
        registerForContextMenu(listView);
        setTitles();
        refreshList();
	}

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // Menu key release opens the popup menu and reports the key as handled; other menu or back
        // events get the default handling, and any other key is left unhandled.
        if (keyCode == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_UP)
        {
        	View v = findViewById(R.id.reading_progressBar);
    		showOptionsMenu();
    	    handled = true;
        }
        else
        {
            if (keyCode == KeyEvent.KEYCODE_MENU
                    || keyCode == KeyEvent.KEYCODE_BACK)
            	handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }    
        @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.chapter_listitem_onclick_bg, tv, true);
        int defaultBg = tv.data;

    	// The clicked position indexes verses directly, so verses and the adapter must hold the
    	// same rows.
    	SearchResult entry =	(SearchResult) verses.get(position);
        // Only a leading intro row in books deeper than two levels opens DisplayIntro; every other
        // row opens DisplayText.
        if (position == 0 && entry.isIntro && levels > 2)
        {
            Intent introIntent = new Intent(this, DisplayIntro.class);
            introIntent.putExtra("BookID", bookId);
            introIntent.putExtra("SongID", songId);
            introIntent.putExtra("ChapterNum", chapterNumber);
            introIntent.putExtra("ChapterTitle", chapterTitle);
            introIntent.putExtra("Language", language);
            introIntent.putExtra("DBType", dbType);
	           try
	           {
	    	       startActivity(introIntent);
	           } 
	           catch (Exception ex)
	           {
	        	    Toast.makeText(this, "Error34: " + ex.getMessage(), Toast.LENGTH_LONG).show();
	           }
        }
        else
        {
            Intent verseIntent = new Intent(this, DisplayText.class);
            // RecordID is passed only when the entry has a real record id, and the row id is
            // always passed.
            if (!entry.recId.equals("-1"))
                verseIntent.putExtra("RecordID", entry.recId);
            verseIntent.putExtra("rowID", entry.id);
            verseIntent.putExtra("Levels", levels);
            verseIntent.putExtra("ChapterTitle", chapterTitle);
            verseIntent.putExtra("Language", language);
            verseIntent.putExtra("DBType", dbType);
	           try
	           {
	    	       startActivity(verseIntent);
	           } 
	           catch (Exception ex)
	           {
	        	    Toast.makeText(this, "Error35: " + ex.getMessage(), Toast.LENGTH_LONG).show();
	           }
        }
     }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // The two copy items apply to the long-pressed list row, and copyVerseToClipboard reads
        // that row from the menu info.
        super.onCreateContextMenu(menu, v, menuInfo);
        
    	//add copy menu items
        menu.add(Menu.NONE, copyTextItemId, Menu.NONE, MyApp.resources.getString(R.string.menu_copy_text));
        menu.add(Menu.NONE, copyLinkItemId, Menu.NONE, MyApp.resources.getString(R.string.menu_copy_text_wlink));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case copyTextItemId:
        	copyVerseToClipboard(item, false);
        	return true;

        case copyLinkItemId:
        	copyVerseToClipboard(item, true);
        	return true;
        	
        default:
        	return super.onContextItemSelected(item);
        }
	}    

    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
      super.onSaveInstanceState(outState);
      // Stored in the same "index,top" format, and onCreate reads it back only when no
      // ChapterScroll extra is present.
      int index = listView.getFirstVisiblePosition();
      View v = listView.getChildAt(0);
      int top = (v == null) ? 0 : v.getTop();
      String valStr =  String.valueOf(index) + "," + String.valueOf(top);
      outState.putString("lastScrollPos", valStr);
    }
       
   @Override
   public boolean onSearchRequested() {
        // Stores the current location in the MyApp pending fields, which onCreate consumes when a
        // relaunch lacks the matching extras; the title and subtitle fields carry the language and
        // collection.
        MyApp.pendingBookId = bookId;
        MyApp.pendingSongId = songId;
        MyApp.pendingChapterNum = chapterNumber;
        MyApp.pendingTitle = language;
        MyApp.pendingSubtitle = dbType;
        return super.onSearchRequested();
    }	


}

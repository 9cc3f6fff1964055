/*
 * Hosts the reader's main screen: a tab host whose tabs each run a separate list activity, plus a
 * header with title, language, search and content controls and the dialogs those controls open.
 * onCreate loads a saved database when no book source is current, builds the header, then calls
 * setupTabs, which adds one tab per list and wires the listener classes that call back into the
 * package-level methods here. The tabTitles list and the tab order share one index: addTab appends
 * in tab order, and tabKey, tabName and helpTitleIds are read by the same position. Switching
 * language or database restarts this activity with FLAG_ACTIVITY_CLEAR_TOP, so the tabs are
 * rebuilt for the newly selected source.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Central extends TabActivity {
	
    /**
     * Header text for the current tab; set in onCreate, onResume and updateTabTitle.
     */
    public TextView titleView;
    /**
     * Static so other classes can reach the tab host without an instance; setupTabs assigns it,
     * and each newly created Central overwrites it.
     */
    public static TabHost tabHost;
    
    private TextView languageCodeView;
    /**
     * One entry per tab, by position, filled by addTab with each tab's tag; it is saved and
     * restored with the instance state, and updateTabTitle may replace an entry with a search
     * title.
     */
    public ArrayList tabTitles;
    
    private int defaultSize = 10;
    /**
     * Tab selected when the screen opens, taken from the "FirstTab" extra, or 0 (Books) when that
     * extra is absent.
     */
    private int initialTab = 0;
	
	/**
	 * reviewView holds the layout inflated by showReviewDialog and is replaced each time that
	 * dialog opens; languageLayout is the header area that opens the language switch.
	 */
	View reviewView, languageLayout;
	
    ImageView helpIcon, changeContentIcon;
    ProgressDialog progressDialog;

    /**
     * Filled by changeDatabase; switchDatabase reads it by index, so it must follow a
     * changeDatabase call that listed the choices.
     */
    private List databases;
    List languages;
    /**
     * Set to this at the start of onCreate; switchDatabase, changeDatabase and showRestoreDialog
     * rely on it being set.
     */
    Context context;
    /**
     * Created in onCreate and attached to the language and database list dialogs before they are
     * shown.
     */
    private DialogInterface.OnShowListener showListener;
    
    View tabStrip;
    
    private ImageView headerImage;
    
    /**
     * Read by showHelpDialog at the current tab index and used as the help body text; the six
     * entries follow the tab order Books, Quotes, Questions, Notes, Tags, Words.
     */
    private int[] helpTitleIds = {
    		R.string.tab_Books_Help,
    		R.string.tab_Quotes_Help, 
    		R.string.tab_Questions_Help, 
    		R.string.tab_Notes_Help,
    		R.string.tab_Tags_Help,
    		R.string.tab_Words_Help
    };
    
    Handler handler = new CentralHandler(this);
    
	/**
	 * Chapter screens get their orange style by class; every activity except ChapterList also gets
	 * its system title bar painted dark red with white text, when that title view exists and its
	 * parent is a View.
	 */
	public static void applyActivityTheme(Activity activity) {
		if (activity instanceof ChapterList) {
			activity.setTheme(R.style.DisplayChapters_Orange);
		} else if (activity instanceof DisplayChapter) {
			activity.setTheme(R.style.DisplayChapter_Orange);
		}
    	View title = activity.findViewById(android.R.id.title);
    	if (title != null && !(activity instanceof ChapterList)) {
	    	ViewParent parent = title.getParent();
	    	if (parent != null && (parent instanceof View) ) {
	    		View parentView = (View)parent;
	    	    parentView.setBackgroundColor(Color.rgb(136, 51, 51));
	    	    TextView titleView = (TextView)title;
	    	    titleView.setTextColor(Color.WHITE);
		    }
    	}
	}
    
    
    /**
     * Returns the dark red of the title bar only for Central asking about "TabWidget"; any other
     * case returns 0, a fully transparent color. bakColor does not change the result.
     */
    public static int tabWidgetColor(Activity activity, String viewName, boolean bakColor) {

    	if (activity instanceof Central) {
    		if (viewName.equals("TabWidget")) {
    			return Color.rgb(136, 51, 51);
    		} 
    	}
    	return 0;
    }
      
    /**
     * Builds the view shown on a tab button: the tabs_bg layout with the given title in the font
     * loaded from the app's assets.
     */
    private View createTabIndicator(Context ctx, String title) {
        
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.tabs_bg, null);
        
        TextView tv = view.findViewById(R.id.tabsText);
        Typeface tf = Typeface.createFromAsset(getAssets(), "indian.ttf");
        tv.setText(title);
        tv.setTypeface(tf);
        return view;
    }

	// Short key of each tab, used to build menu resource and preference names
	private String tabKey(int position) {
		// Positions outside 0 to 5 throw an index error that is caught, so "l" comes back, e.g.
		// tabKey(7) gives "l".
		String result = "l";
		try {
			// Positions follow the order in which setupTabs adds tabs: 0 Books "l", 1 Quotes "f",
			// 2 Questions "q", 3 Notes "b", 4 Tags "t", 5 Words "d".
			String[] keys = new String[]{"l", "f", "q", "b", "t", "d"};
			result = keys[position]; 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private void setupTabs() {
		try {
	        Bundle extras = getIntent().getExtras();
	        
	        if (extras != null) {
	        	initialTab = extras.getInt("FirstTab", 0);
	        }
	
	    	tabHost = getTabHost();
	        
	    	// The first argument is the tab tag; TabHost also uses it as the id of the tab's
	    	// activity, which is why tabName returns these same strings for lookups in the local
	    	// activity manager.
	    	addTab(MyApp.resources.getString(R.string.tab_Books), MyApp.resources.getString(R.string.tab_Books_title), new Intent().setClass(this, BookList.class));     	
	        // Do the same for the other tabs
	        Intent intent = new Intent().setClass(this, QuotesList.class);
	        addTab(MyApp.resources.getString(R.string.tab_Quotes), MyApp.resources.getString(R.string.tab_Quotes_title), new Intent().setClass(this, QuotesList.class));
	        
	        addTab(MyApp.resources.getString(R.string.tab_Questions), MyApp.resources.getString(R.string.tab_Questions_title), new Intent().setClass(this, QuestionsList.class));

	        addTab(MyApp.resources.getString(R.string.tab_Notes), MyApp.resources.getString(R.string.tab_Notes_title), new Intent().setClass(this, NotesList.class));

	        addTab(MyApp.resources.getString(R.string.tab_Tags), MyApp.resources.getString(R.string.tab_Tags_title), new Intent().setClass(this, TagList.class));
	        
	        // The Words tab exists only for the English "texts" collection, so there are five or
	        // six tabs.
	        if (MyApp.getCurrentBookSource().language.equals("eng") && MyApp.getCurrentBookSource().collection.equals("texts")) {
	        	addTab(MyApp.resources.getString(R.string.tab_Words), MyApp.resources.getString(R.string.tab_Words_title), new Intent().setClass(this, Dictionary.class));
	        }
	
	        // These listeners need languageLayout and helpIcon, which onCreate looks up before it
	        // calls this method.
	        languageLayout.setOnClickListener(new CentralLanguageClickListener(this));
	        helpIcon.setOnClickListener(new CentralSearchClickListener(this));
	        
	        tabHost.setOnTabChangedListener(new CentralTabChangeListener(this));
	    
	        // Runs after all tabs are added, so initialTab can name any existing tab, including
	        // Words.
	        tabHost.setCurrentTab(initialTab);		
			int color = tabWidgetColor(this, "TabWidget", true);
			tabHost.setBackgroundColor(color);
		} catch (Throwable e) {
	        Toast.makeText(this, "Error16: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Each tab's text size lives in its own string preference. Tabs 1 to 3 use the user list size
	 * key plus the upper-case tab key, e.g. tab 2 gives the key ending in "Q". Books and tags have
	 * their own keys. A missing value starts at defaultSize (22 for books and tags, 21 for the note tabs).
	 */
	void adjustTextSize(int increment, int defaultSize) {
		// The tab key picks the preference and the tab name finds the running list activity.
		int tab = tabHost.getCurrentTab();
		String key = tabKey(tab);
		String activityName = tabName(tab);
		
		String preference = MyApp.resources.getString(R.string.pr_user_list_size) + key.toUpperCase();
		if (tab == 0) {
			preference = MyApp.resources.getString(R.string.pr_book_list_size);
		}
		if (tab == 4) {
			preference = MyApp.resources.getString(R.string.pr_tag_list_text_size);
		}
		String curSizeString = MyApp.prefs.getString(preference, String.valueOf(defaultSize));
		// The stored value becomes a float string, e.g. "22" with increment 1 gives 23.0 and is
		// saved as "23.0", which Float.valueOf parses again on the next call.
		String value = String.valueOf(Float.valueOf(curSizeString) + increment);
		MyApp.prefs.edit().putString(preference, value).commit();
		// Only the list in the current tab is refreshed, and only if its activity has been
		// created; Words (tab 5) just has its preference saved.
		switch (tab) {
		case 0:
			BookList aBookList = (BookList)this.getLocalActivityManager().getActivity(activityName);
			if (aBookList != null) {
				aBookList.refreshList();
			}
			break;
		case 1:
		case 2:
		case 3:
			UserNoteList aUserNoteList = (UserNoteList)this.getLocalActivityManager().getActivity(activityName);
			if (aUserNoteList != null) {
				aUserNoteList.refreshList();
			}
			break;
		case 4:
			TagList aTagList = (TagList)this.getLocalActivityManager().getActivity(activityName);
			if (aTagList != null) {
				aTagList.refreshTags();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The list is always refreshed; an empty title leaves the header and tabTitles unchanged.
	 */
	void updateTabTitle(int position, UserNoteList activity, String selectedSearchTitle) {
		activity.refreshList();
		if (!selectedSearchTitle.equals("")) {
			titleView.setText(selectedSearchTitle);
			tabTitles.set(position, selectedSearchTitle);
		}
	}
	
	/**
	 * Opens the popup menu for the current tab, anchored to the given view.
	 */
	void showTabMenu(View anchor) {
        try {      	
        	android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(this, anchor);
        	
        	MyApp.forceMenuIcons(popup);
        	
    		int currentTab = tabHost.getCurrentTab();
    		
    		String tab = tabKey(currentTab);
    			
    		// The menu resource is named from the tab key, e.g. tab 2 gives "tabs_menu_q"; with no
    		// such resource getIdentifier returns 0, inflate throws, and the catch below shows a
    		// toast.
    		int menu = getResources().getIdentifier("tabs_menu_" + tab, "menu", getPackageName());

    		popup.inflate(menu);
    		
	        // The listener receives the tab index as it was when the menu opened.
	        popup.setOnMenuItemClickListener(new CentralOptionsMenuListener(this, currentTab));
	        
	        popup.show();
		} catch (Exception e) {
			Toast.makeText(this, "Error showing menu:" + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Call order decides the tab position, and appending the tag to tabTitles at the same moment
	 * keeps both indexed alike.
	 */
	private void addTab(String tag, String title, Intent intent) {
        View tabContent = createTabIndicator(tabHost.getContext(), title);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tabContent).setContent(intent);
        tabHost.addTab(tabSpec);
        tabTitles.add(tag);
	}

	/**
	 * Returns the tag that setupTabs gave the tab at this position, or "" when the position has no
	 * entry.
	 */
	private String tabName(int position) {
		String result = "";
		try {
			int[] titles = new int[]{R.string.tab_Books, R.string.tab_Quotes, R.string.tab_Questions, R.string.tab_Notes, R.string.tab_Tags, R.string.tab_Words}; 
			result = MyApp.resources.getString(titles[position]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    final void showHelpDialog() {
    	try {
	    	final Dialog dialog = new Dialog(this);
	    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setContentView(R.layout.helpdialog);
	        
	        TextView titleText = dialog.findViewById(R.id.title);
	        TextView bodyText = dialog.findViewById(R.id.text);
	        // helpTitleIds has one entry per possible tab, so any current tab index from 0 to 5
	        // finds its help text.
	        int i = this.tabHost.getCurrentTab();
	        String body = MyApp.resources.getString(helpTitleIds[i]);
	        String title = MyApp.resources.getString(R.string.HelpTitle);
	    	titleText.setText(title);
	    	bodyText.setText(body);

	        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
	        dialogButton.setOnClickListener(new DismissDialogListener(this, dialog));
	        
	        Button dialogVideoButton = dialog.findViewById(R.id.dialogButtonShowVideo);
	        dialogVideoButton.setOnClickListener(new HelpVideoListener(this, dialog));
	
	        dialog.show();
		} catch (Throwable e) {
	        Toast.makeText(this, "Error17: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	final void showAboutDialog() {
    	try {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
	    	Resources res = getResources();
	    	String appName = res.getString(R.string.about_appname);
	    	String appNameEnergy = res.getString(R.string.about_appname_energy); 
	    	
	    	// The version line shows updateChecker.clientId; the second line shows the version of
	    	// the current database.
	    	String version = res.getString(R.string.about_version) + " " + MyApp.updateChecker.clientId;
	    	String dbVersion = res.getString(R.string.about_db_version) + " " + MyApp.dataManager.getCurrentDatabase().getDbVersion();
	    	String glories = res.getString(R.string.about_glories);
	    	builder.setTitle(res.getString(R.string.about_app_title));
	    	builder.setPositiveButton("OK", new AboutOkClickListener(this));
			builder.setNegativeButton(MyApp.resources.getString(R.string.btn_check_updates), new CheckUpdatesClickListener(this));
			builder.setNeutralButton(MyApp.resources.getString(R.string.btn_show_version_history), new WhatsNewListener(this));
	        
	        TextView tv = new TextView(this);
	        tv.setBackgroundColor(getResources().getColor(R.color.displaychapters_orange_bak));
	        
	    	tv.setGravity(Gravity.CENTER);	
	    	
	    	String str_users_guide = MyApp.resources.getString(R.string.str_users_guide);
	    	
	    	tv.setText(Html.fromHtml("<div align=\"center\"> <font color=\"#3a587a\"><font size=\"14pt\">"+ appName + "</font><br>" + version + "<br>" + dbVersion + "</font>"
	                + " <br/><br/><br/><big><font color=\"#d9813e\">" + glories + "</font></big><br><br><br><a href='" + MyApp.elmeLiaServer + "' style='color:#ffffff;'>Lotus Reader Website</a>"
	                + "<br/><br/><a href='http://facebook.com/lotusreader'>Like Lotus Reader on Facebook!</a>"
	                + "<br/><br/><a href='" + MyApp.elmeLiaServer + "/help/index.html'>" + str_users_guide + "</a>"
	                + "<br/><br/>" + appNameEnergy + "</div>"));
	    	// SelectableLinkMovement makes the anchors in the HTML text respond to taps.
	    	tv.setMovementMethod(new SelectableLinkMovement());
	    	builder.setView(tv);
	        
	        AlertDialog alert = builder.create();
	        
        	// The dialog buttons exist only once the dialog is shown, so their text size is set
        	// after show.
        	alert.show();
	
	        alert.getButton(Dialog.BUTTON_POSITIVE).setTextSize(12);
	        alert.getButton(Dialog.BUTTON_NEGATIVE).setTextSize(12);
	        alert.getButton(Dialog.BUTTON_NEUTRAL).setTextSize(12);
    	} catch (Exception e) {
    		Toast.makeText(this, "Error19: " + e.getMessage(), Toast.LENGTH_LONG).show();
    		e.printStackTrace();
    	}
	}

	/**
	 * The index refers to the list shown by changeDatabase. On success the activity restarts with
	 * FLAG_ACTIVITY_CLEAR_TOP, which finishes the running Central and creates a new one, so the
	 * tabs and header are built for the new database.
	 */
	final void switchDatabase(int dbIndex) {
		String newBookDB = (String)databases.get(dbIndex);
		
		if (MyApp.dataManager.selectDatabase(newBookDB, MyApp.getCurrentBookSource().language, 2)) {
			Intent myIntent = new Intent(context, Central.class);
	        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        context.startActivity(myIntent);    					        			
		} else {
			Toast.makeText(context, "This database is not available", Toast.LENGTH_LONG).show();
		}
	}

	private boolean isOnline() {
		boolean state = false;
		try {
	        ConnectivityManager cm = (ConnectivityManager)
	        getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        // With no active network getActiveNetworkInfo returns null, the call throws, the empty
	        // catch swallows it and false is returned.
	        state = netInfo.isConnectedOrConnecting();
		} catch (Exception e) {
		}
		return state;
	}
	
	final void openDonatePage() {
		try {
		    Intent intent =
		      new Intent(Intent.ACTION_VIEW, Uri.parse("http://lotusreader.example/donate.html"));
		    startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Error in donate function: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The review form is shown only when a network is active; otherwise a short toast is shown.
	 */
	final void showReviewDialog() {
		if (!isOnline()) {
			Toast.makeText(this, getString(R.string.err_noINet), Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setTitle("Rate and Review");
			
			builder.setPositiveButton("OK",new ReviewSubmitListener(this));    
	    	builder.setNegativeButton("Cancel",new NeutralClickListener(this));  
	    	
			reviewView = getLayoutInflater().inflate(R.layout.review, null);
			builder.setView(reviewView);
	        builder.show();
		}
	}

	final void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle mail; if none can be
        // started, the exception is only printed.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"feedback@lotusreader.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT   , "");
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
        	ex.printStackTrace();
        }	
	}
	
	final void refreshCookies() {
		if (!MyApp.updateChecker.isOnline(this)) {
			Toast.makeText(this, getString(R.string.msg_not_online_cookies), Toast.LENGTH_SHORT).show();
		} else {
	        // The wait dialog is held in progressDialog while SubscriptionCheckTask runs in the
	        // background.
	        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_PleaseWait));
	        new SubscriptionCheckTask(this).execute();
		}
	}
	
	final void openPreferences() {
		Intent intent = new Intent();
	     intent.setClass(this, PreferencesActivity.class);
	     startActivity(intent);
	}
	
	/**
	 * With more than two languages the user picks from a list. Otherwise the last language that
	 * differs from the current one is chosen. With one language that leaves "", which is passed to
	 * selectDatabase.
	 */
	final void changeLanguage() {

		String otherLanguage = "";
		
		// In the two-language case, e.g. ["eng", "rus"] with current "eng", the loop ends with
		// "rus" and the database for the current collection in that language is selected.
		languages = MyApp.dataManager.getLanguages();
		if (languages.size() > 2) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogTheme));
	    	builder.setTitle("Choose Language");
			
			// The list items are the language entries themselves, so each must be a CharSequence
			// for toArray to succeed.
			builder.setItems((CharSequence[])languages.toArray(new CharSequence[languages.size()]), new DatabaseSelectListener(this));
	        
	        final AlertDialog alert = builder.create();
	        
	        alert.setOnShowListener(showListener);
	        
        	alert.show();
			MyApp.styleDialogTitle(alert);			
		} else {
			for (int i = 0; i < languages.size(); i++) {
				String curLang = (String)languages.get(i);
				if (!curLang.equals(MyApp.getCurrentBookSource().language)) {
					otherLanguage = curLang;
				}
			}
			if (MyApp.dataManager.selectDatabase(MyApp.getCurrentBookSource().collection, otherLanguage, 1)) {
				// Restarts Central the same way switchDatabase does, so the tabs reflect the new
				// language.
				Intent myIntent = new Intent(this, Central.class);
		        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        this.startActivity(myIntent);    					        			
			} else {
				Toast.makeText(context, "Translation database is not available", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * One database offers to open downloads, two toggle directly, and any other count, including
	 * zero, shows a list whose choice goes to ItemClickListener.
	 */
	final void changeDatabase() {

		databases = MyApp.dataManager.getTypes();
		if (databases.size() == 1) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogTheme));
	    	builder.setTitle(context.getResources().getString(R.string.title_change_db));
	
	    	builder.setPositiveButton(MyApp.resources.getString(android.R.string.yes), new OpenDownloadsListener(this));
	    	builder.setNegativeButton(MyApp.resources.getString(android.R.string.no), new SkipClickListener(this));   	
	        
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setText(MyApp.resources.getString(R.string.msg_only_one_elmelia));
			
			builder.setView(tv);
	    	
			final AlertDialog alert = builder.create();
        	alert.show();
        	MyApp.styleDialogTitle(alert);
        	
		} else if (databases.size() == 2) {
			String otherDatabase = "";
			// The last entry that differs from the current collection wins, e.g. ["texts",
			// "songs"] with current "texts" selects "songs".
			for (int i = 0; i < 2; i++) {
				String curDb = (String)databases.get(i);
				if (!curDb.equals(MyApp.getCurrentBookSource().collection)) {
					otherDatabase = curDb;
				}
			}
			if (MyApp.dataManager.selectDatabase(otherDatabase, MyApp.getCurrentBookSource().language, 2)) {
				Intent myIntent = new Intent(this, Central.class);
		        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        this.startActivity(myIntent);    					        			
			} else {
				Toast.makeText(context, "Unexpected error", Toast.LENGTH_LONG).show();
			}
		
		} else {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogTheme));
	    	builder.setTitle(context.getResources().getString(R.string.title_change_db));
			
			builder.setItems((CharSequence[])databases.toArray(new CharSequence[databases.size()]), new ItemClickListener(this));
	        
	        final AlertDialog alert = builder.create();
	        
	        alert.setOnShowListener(showListener);
	        
        	alert.show();
        	MyApp.styleDialogTitle(alert);
		}
	}

	/**
	 * After the toast the restore dialog opens again so the key can be re-entered.
	 */
	final void showIncorrectKeyMessage() {
		Toast.makeText(context, MyApp.resources.getString(R.string.msg_gopi_entered_incorrectly), Toast.LENGTH_LONG).show();
		showRestoreDialog();
	}

	final void showRestoreDialog() {
		try {
			// The dialog appears only when the update checker allows feature 8; otherwise nothing
			// is shown.
			if (MyApp.updateChecker.checkFeature(8, context, true)) {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogTheme));
		    	builder.setTitle(R.string.msg_mmenu_restore_title);
		    	builder.setMessage(R.string.msg_mmenu_restore);
		    	EditText editText = new EditText(context);
		    	
		    	builder.setView(editText);
		    	 
		    	// The listener gets the EditText so it can read what was typed when Ok is pressed.
		    	builder.setPositiveButton("Ok", new PasswordRestoreClickListener(this, editText));    
		    	builder.setNegativeButton("Cancel", new EmptyDialogClickListener(this));    	
		        
				final AlertDialog alert = builder.create();
	        	alert.show();
				MyApp.styleDialogTitle(alert);
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
                
        Intent queryIntent = getIntent();
        
        // Set first, because the methods that use the context field may be reached from anything
        // created below.
        context = this;
        
        tabTitles = new ArrayList();
        
        
        try {
	        // With no current book source, the data manager scans for databases and reloads the
	        // one saved in preferences before the header reads it.
	        if (MyApp.getCurrentBookSource() == null) {
	        	MyApp app = (MyApp) getApplication();
	        	MyApp.dataManager.scanDirectory("");
	        	MyApp.dataManager.loadSavedDatabase(MyApp.prefs);
	        }
        } catch (Exception e) {
        	Toast.makeText(this, "Error12: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
        }

        showListener = new ShowListAdapterWrapperListener(this);
        
        // A search intent starts DisplaySearchResults over all books, but this activity still
        // builds its own layout below.
        if (Intent.ACTION_SEARCH.equals(queryIntent.getAction())) {
        	try {	        
	        	String query = queryIntent.getStringExtra(SearchManager.QUERY);

	        	Intent intent = new Intent(this, DisplaySearchResults.class);
	        	intent.putExtra("BookID", "");
	        	intent.putExtra("QueryWord", query);

	        	// An empty query starts nothing; a null query throws and ends in the "Error13"
	        	// toast.
	        	if (!query.equals("")) { 
	        		if (MyApp.updateChecker.checkFeature(1, this, true)) {
	        			startActivity(intent);
	        		}
	        	}
        	} catch (Exception e) {
        		Toast.makeText(this, "Error13: " + e.getMessage(), Toast.LENGTH_LONG).show();
        		e.printStackTrace();
        	}
        }
		
		try {
	        // Must come before setContentView; Android rejects window features requested after
	        // content is set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE); 
	
	        setContentView(R.layout.hometabs);

	        tabStrip = findViewById(R.id.ttb_strip);
	        applyActivityTheme(this);

	        titleView = findViewById(R.id.title);
	        // Tab 0 is Books, so the header starts with the Books label and the current collection
	        // name.
	        titleView.setText(MyApp.resources.getString(R.string.tab_Books) +": " + MyApp.getCurrentBookSource().collection);
	        titleView.setOnClickListener(new CentralActionClickListener(this));
			
			helpIcon = findViewById(R.id.helpicon);
			headerImage = findViewById(R.id.header);
			
			changeContentIcon = findViewById(R.id.change_content);
			changeContentIcon.setOnClickListener(new CentralRefreshClickListener(this));
			
			languageLayout = findViewById(R.id.layout_change_lang);
			languageCodeView = findViewById(R.id.language_code);
			
			// The header shows the language code of the database now in use.
			languageCodeView.setText(MyApp.dataManager.getCurrentDatabase().language);
	        
			Drawable drawable = MyApp.resources.getDrawable(R.drawable.ic_action_search);
			helpIcon.setImageDrawable(drawable);
			headerImage.setOnClickListener(new CentralViewClickListener(this));
			
	        // Runs last because it attaches listeners to views found above.
	        setupTabs();
        } catch (Throwable e) {
	        Toast.makeText(this, "Error14: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
        }
    }
	 
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// The menu key opens the tab popup anchored to the tab strip and returns false.
    	if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
    		View view = findViewById(R.id.reading_progressBar);
    		showTabMenu(tabStrip);
    		return false;
    	} else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
    		return super.onKeyUp(keyCode, event);
    	} 
		return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	// Runs after onCreate has rebuilt tabTitles, so the saved list, with any search titles,
    	// replaces it.
    	tabTitles = savedInstanceState.getStringArrayList("TabTitles");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
        	int tab = tabHost.getCurrentTab();
			// Tab 0 is rebuilt from the current collection; other tabs show their tabTitles entry.
			// Errors, e.g. a null tabHost after a failed setup, are only printed.
			titleView.setText(tab == 0 ? MyApp.resources.getString(R.string.tab_Books) + ": " + MyApp.getCurrentBookSource().collection : (String) tabTitles.get(tab));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Saved so the tab titles, including ones set by updateTabTitle, survive recreation.
    	outState.putStringArrayList("TabTitles", tabTitles);
    }

    @Override
    public void onStart() {
    	super.onStart();
    }
}

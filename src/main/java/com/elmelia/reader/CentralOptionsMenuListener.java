/*
 * Turns choices in the main screen's popup menu into actions on Central, on the tab activities it
 * hosts and on the current book source. Each handled item id returns true so the click counts as
 * consumed, and unknown ids return false. Tab actions look up the hosted activity by its localized
 * tab title through Central's local activity manager and do nothing while that activity is null.
 * Note, question and quote filters set a value on the list and then pass the list and a new title
 * to updateTabTitle for this tab.
 */
package com.elmelia.reader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class CentralOptionsMenuListener implements PopupMenu.OnMenuItemClickListener
{
	final Central central;
	/**
	 * Index of the tab whose menu was opened; it picks the default font size and is the tab whose
	 * title updateTabTitle changes.
	 */
	final int tabIndex;
	
	CentralOptionsMenuListener(Central central, int tabIndex) 
	{
		this.central = central;
		this.tabIndex = tabIndex;
	}
	
	public boolean onMenuItemClick(final MenuItem item) 
	{
        switch (item.getItemId()) 
        {
        	case R.id.tmenu_font_inc:
        		// Tabs 0 and 4 pass 22 as the default size and all others 21, with a step of +1
        		// here and -1 below.
        		central.adjustTextSize(1, tabIndex == 0 || tabIndex == 4 ? 22 : 21);
        		return true;
        	
        	case R.id.tmenu_font_dec:
        		central.adjustTextSize(-1, tabIndex == 0 || tabIndex == 4 ? 22 : 21);
                return true;
                
            case R.id.tabmenu_add_note:
            	// The Notes tab activity is found by its localized title; it is null until that
            	// tab's activity exists, so the call is then skipped.
            	UserNoteList act = (NotesList)central.getLocalActivityManager().getActivity(MyApp.resources.getString(R.string.tab_Notes));
            	if(act != null) ((NotesList)act).loadNotes();
                return true;
                
            case R.id.tabmenu_show_my_notes:
            	act = (UserNoteList)central.getLocalActivityManager().getActivity(MyApp.resources.getString(R.string.tab_Notes));
            	if(act != null)
            	{	
            		// The note filter value is set on the list before updateTabTitle gets the list
            		// and the matching title; text notes use 3, and questions below use 5 and 2.
            		act.noteType = 6;
            		central.updateTabTitle(tabIndex, act, MyApp.resources.getString(R.string.tab_Notes_m));
            	}
                return true;
                
            case R.id.tabmenu_show_text_notes:
            	act = (UserNoteList)central.getLocalActivityManager().getActivity(MyApp.resources.getString(R.string.tab_Notes));
            	if(act != null)
            	{	
            		act.noteType = 3;
            		central.updateTabTitle(tabIndex, act, MyApp.resources.getString(R.string.tab_Notes_t));
            	}
                return true;
                
            case R.id.tabmenu_show_quotes:
            	act = (UserNoteList)central.getLocalActivityManager().getActivity(MyApp.resources.getString(R.string.tab_Quotes));
            	if(act != null)
            	{	
            		// The Quotes tab takes favShowMode 40 with title tab_Quotes_q, 30 with
            		// tab_Quotes_t and 10 with the plain tab_Quotes title.
            		act.favShowMode = 40;
            		central.updateTabTitle(tabIndex, act, MyApp.resources.getString(R.string.tab_Quotes_q));
            	}
                return true;
                
            case R.id.tabmenu_show_favs:
            	act = (UserNoteList)central.getLocalActivityManager().getActivity(MyApp.resources.getString(R.string.tab_Quotes));
            	if(act != null)
            	{	
            		act.favShowMode = 30;
            		central.updateTabTitle(tabIndex, act, MyApp.resources.getString(R.string.tab_Quotes_t));
            	}
                return true;

            case R.id.tabmenu_show_all_favs:
            	act = (UserNoteList)central.getLocalActivityManager().getActivity(MyApp.resources.getString(R.string.tab_Quotes));
            	if(act != null)
            	{	
            		act.favShowMode = 10;
            		central.updateTabTitle(tabIndex, act, MyApp.resources.getString(R.string.tab_Quotes));
            	}
                return true;
                
            case R.id.tabmenu_add_question:
            	// The Questions tab activity is cast straight to QuestionsList; a null result
            	// skips the call.
            	QuestionsList questionsList = (QuestionsList)central.getLocalActivityManager().getActivity(MyApp.resources.getString(R.string.tab_Questions));
            	if(questionsList != null) questionsList.loadNotes();
                return true;
                
            case R.id.tabmenu_show_my_questions:
            	act = (UserNoteList)central.getLocalActivityManager().getActivity(MyApp.resources.getString(R.string.tab_Questions));
            	if(act != null)
            	{	
            		act.noteType = 5;
            		central.updateTabTitle(tabIndex, act, MyApp.resources.getString(R.string.tab_Questions_m));
            	}
                return true;
                
            case R.id.tabmenu_show_text_questions:
            	act = (UserNoteList)central.getLocalActivityManager().getActivity(MyApp.resources.getString(R.string.tab_Questions));
            	if(act != null)
            	{	
            		act.noteType = 2;
            		central.updateTabTitle(tabIndex, act, MyApp.resources.getString(R.string.tab_Questions_t));
            	}
                return true;
                
            case R.id.tabmenu_add_topic:
            	TagList tagList = (TagList)central.getLocalActivityManager().getActivity(MyApp.resources.getString(R.string.tab_Tags));
            	if(tagList != null) tagList.showAddTagDialog();
                return true;
                
            case R.id.mmenu_about:
                central.showAboutDialog();
                return true;
                
            case R.id.mmenu_feedback_subtitle:
            // Tapping any of the three subtitle entries reopens the tab menu anchored on the tab
            // strip instead of running an action.
            case R.id.mmenu_update_subtitle:
            case R.id.mmenu_utils_subtitle: 
            	central.showTabMenu(central.tabStrip);
            	return true;
            	
            case R.id.mmenu_add_functions:
            	central.refreshCookies();
                return true;
                
            case R.id.mmenu_donate:
            	central.openDonatePage();
            	return true;
            	
            case R.id.mmenu_submit_review:
            	central.showReviewDialog();
            	return true;
                
            case R.id.mmenu_contact_developer:
            	central.sendFeedbackEmail(); 
            	return true;
            	
            case R.id.mmenu_app_update_check:
            	// The progress dialog is kept on central, not in a local; the checker gets
            	// central's context and handler, and its check runs on checkThread.
            	central.progressDialog= ProgressDialog.show(central.context, "", central.getResources().getString(R.string.msg_PleaseWait));
    			AppUpdateChecker updater = new AppUpdateChecker(central.context, central.handler);
    			updater.checkThread.start();
    			return true;
    			
    		case R.id.mmenu_app_version_history:
    			String lang = "";
    			// When the data manager reports Russian, the page name gets a -rus suffix before
    			// .html; otherwise the name has no suffix.
    			if(MyApp.dataManager.hasRussian()) lang="-rus";
    			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://reader.example/whats-new" + lang + ".html"));
    			central.startActivity(browserIntent); 
    			return true;

            case R.id.mmenu_download_books:
            	Intent downloadsIntent = new Intent(central.context, ShowDownloadableFiles.class);
            	central.startActivity(downloadsIntent);
            	return true;
            	
            case R.id.mmenu_settings:
                central.openPreferences();
                return true;
            
            case R.id.mmenu_restore_notes:
	        	central.showRestoreDialog();
            	return true;

            case R.id.mmenu_backup_notes:
            	// Backup current db (notes)
            	BookList.backupDatabase(true);
            	return true;
            	
            case R.id.mmenu_drop_index:
            	// Drops the text index of the current book source.
            	MyApp.getCurrentBookSource().dropTextIndex();
            	return true;

            case R.id.mmenu_create_index:
            	// Indexing with central's context starts only when createTextIndex returns false;
            	// a true result starts nothing more.
            	if (!MyApp.getCurrentBookSource().createTextIndex()) MyApp.getCurrentBookSource().startIndexing(central.context);
            	return true;
        }
        return false;
    }
}

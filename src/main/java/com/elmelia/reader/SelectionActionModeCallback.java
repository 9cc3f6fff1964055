package com.elmelia.reader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

/**
 * Custom ActionMode.Callback which is used to control the "CAB" that pops up
 * when you select text in a CABTextView.
 */
@SuppressLint("NewApi")
@TargetApi(14)
class SelectionActionModeCallback implements ActionMode.Callback {

    /**
     * inPurport marks a selection made in the purport view, not the verse text.
     */
    final DisplayText reader;
    private CABTextView textView;
	private boolean inPurport;

	public SelectionActionModeCallback(DisplayText dt, CABTextView tv, boolean inPurport) {
		this.reader = dt;
        textView = tv;
		this.inPurport = inPurport;
	}

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        /*
		 * When we create the action mode, we inflate the menu and tell the
		 * system to display it. Returning true just informs the system that we
		 * have everything we need and we are ready to display the action mode.
		 */
        Log.v("DEBUG","onCreateActionMode");
	
		// An inflation failure is only logged; the action mode still opens, with an empty menu.
		try
		{
			mode.getMenuInflater().inflate(R.menu.text_selection_menu, menu);
			MenuItem shareItem = menu.findItem(R.id.cab_menu_share);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {


        Log.v("DEBUG","onPrepareActionMode");

        // Keeps the text view from dropping the selection while focus moves and the scroll view
        // stops children from taking focus.
        textView.setWindowFocusWait(true);

        reader.scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        /*
		 * Called whenever an action is clicked in the CAB. Here we get the
		 * selected text and check the item ID to see if we know
		 * how to handle it.
		 */

        int selStart = Math.min(textView.getSelectionStart(), textView.getSelectionEnd());
        int selEnd = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());

        boolean result = false;

        // Select all is left to the system; every other item stores the selection on the reader
        // first.
        if (item.getItemId() != android.R.id.selectAll) {
            //Если пользователь выбрал не "выделить все"

            reader.scrollView.setFocusable(true);
            reader.scrollView.setFocusableInTouchMode(true);
            reader.scrollView.requestFocusFromTouch();

            reader.notePlace = 1;
            // Selection type 1 is text and 2 is purport; start, end and scroll are saved so the
            // highlight can be placed and scrolled back to.
            reader.noteText = textView.getText().subSequence(selStart, selEnd).toString();
            if (inPurport) {
                reader.notePlace = 2; //if purport selected
            }
            reader.noteStart = selStart;
            reader.noteEnd = selEnd;
            reader.mScrollPos = reader.scrollView.getScrollY();

            String tagNote = reader.cBookAbbrev + " " + reader.buildTitleText(true);
            tagNote = tagNote.trim();
            if (inPurport) {
                // Purport label is Russian only for "rus"; every other language gets the English
                // label.
                tagNote += MyApp.resources.getString((reader.language.equals("rus")) ? R.string.text_purp_rus : R.string.text_purp_eng);
            }
            // Stays -1 unless a favorite is stored; only then are highlights refreshed and the tag
            // editor opened.
            long noteId = -1;

            switch (item.getItemId()) {
                case R.id.cab_menu_fav:

                    // Returning false for a gated item leaves the action mode open.
                    if (!MyApp.updateChecker.checkFeature(3, reader.activityContext, true))
                        return false;

                    noteId = MyApp.userData.insertNoteDetailed(reader.dbType, reader.language, reader.cBookID,
                            reader.cBookSongID, reader.cChapterNumber, reader.cTextNumber, reader.rowId, 4,
                                reader.notePlace, selStart, selEnd, reader.mScrollPos, reader.noteText, "", "");
                    break;
                case R.id.cab_menu_comment:

                    if (!MyApp.updateChecker.checkFeature(4, reader.activityContext, true))
                        return false;

                    Intent noteIntent = new Intent(reader.getApplicationContext(), NoteEditor.class);
                    noteIntent.putExtra("NOTEEDIT_ACTION", 1);
                    noteIntent.putExtra("NOTEEDIT_TITLE", "Add Question or Note");
                    reader.startActivityForResult(noteIntent, reader.requestAddNote);
                    break;
                case R.id.cab_menu_read_aloud:
                    try {
                        Boolean installed =
                                (reader.getPackageManager().getPackageInfo(MyApp.readAloudAppPackage, 0) != null);
                        if (!installed) {
                            reader.showExternalAppDialog(MyApp.readAloudAppPackage);
                        } else {
                            reader.shareText(tagNote, reader.noteText);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        reader.showExternalAppDialog(MyApp.readAloudAppPackage);
                    }


                    break;

                case R.id.cab_menu_google:
                    String query = reader.noteText;
                    // Diacritics are replaced before the text goes into the search URL, and it is
                    // URL-encoded there.
                    query = MyApp.replaceDiacritics(reader.activityContext, query, reader.language);
                    Intent searchIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.google.com/search?q=" + Uri.encode(query)));
                    reader.startActivity(searchIntent);
                    break;

                case R.id.cab_menu_share: {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, tagNote);
                    intent.putExtra(Intent.EXTRA_TEXT, reader.noteText);
                    reader.startActivity(Intent.createChooser(intent, "Share via"));

                }

                break;
                // Copy items return true right away, so they skip the highlight refresh below.
                case R.id.cab_menu_copywithlink:
                    reader.clipboard.setText(tagNote + ": \"" + reader.noteText + "\"\n" + reader.cSourceURL);
                    return true;
                case R.id.cab_menu_copywithref:
                    reader.clipboard.setText(tagNote + ": \"" + reader.noteText + "\"");
                    return true;
                // Any unhandled item, including plain copy, copies the bare selection.
                default:
                    reader.clipboard.setText(reader.noteText);
                    return true;
            }

            if(noteId != -1L){
                reader.refreshHighlights();			    	
		    	reader.openTagEdit(noteId);
		    }
        }

        return result;

    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        /*
		 * Called when the action mode is about to be destroyed. Nothing to do here.
		 */
    }

};

/*
 * Shows one text record from a book database, with Sanskrit, transliteration, two translations and
 * a commentary, or a letter layout for book ids 12 and 13. onCreate calls loadFromIntent, which
 * resolves the language, collection, Database and row id from the intent or a saved Bundle, picks
 * a layout and wires the listeners. It then calls fillTextData, which reads the cursor row into
 * the c* fields and starts a TextLoadTask. navigateText moves to a neighbouring row and refills
 * the same views. User notes are stored through MyApp.userData and drawn as background spans; they
 * are cleared in onPause and reapplied in onResume or after an edit. The scroll offset is kept per
 * row in SharedPreferences and in the instance Bundle.
 */
package com.elmelia.reader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.PopupMenu;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.QuoteSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DisplayText extends BaseReaderActivity {
    static String EMPTY_STRING = "";
    private String cRecordID;
    private String cBookTitle;
    String cBookType;
    String cBookAbbrev;
    String cTextNumber;
    int cBookID;
    int cBookSongID;
    int cChapterNumber;
    String cSourceURL;
    String cSanskritText;
    String cTranslitText;
    String cTransl1Text;
    String cTextBody;
    String cCommentText;
    private ImageView menuIcon;
    private ImageView headerImage;
    AutoResizeTextView title2View;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ProgressBar readingProgress;
    CABTextView sanskritView;
    CABTextView translitView;
    CABTextView transl1View;
    CABTextView transl2View;
    CABTextView commentView;
    TextView relatedLabel;
    TextView refsCountView;
    View progressView;
    String cService2;
    ScrollView scrollView;
    /**
     * Where the pending note lies: addNote sets 0 when nothing is selected and 2 when the
     * selection is in commentView. applyHighlight later draws place 1 in the transl2 text and
     * place 2 in the comment text.
     */
    int notePlace;
    String noteText;
    int noteStart;
    int noteEnd;
    private int noteType;
    ProgressDialog progressDialog;
    String pendingText;
    private Bundle extrasBundle;
    /**
     * Filled by showComparableBooks; the popup it builds gives each entry a menu item id equal to
     * its index in this list.
     */
    ArrayList comparableBooks;
    View.OnTouchListener touchListener;
    /**
     * Package name of the most recent dialog opened by showExternalAppDialog, kept so that
     * dialog's listener can reach it.
     */
    String externalAppPackage;
    ClipboardManager clipboard;
    /**
     * Set to true for book ids 12 and 13. In that case translitView, transl1View, sanskritView and
     * refsCountView are never looked up, which is why each use of them is guarded by !isLetter.
     */
    boolean isLetter = false;
    /**
     * Inverted preference: the bundled font is used unless the font preference reads "yes".
     */
    boolean useCustomFont = true;
    boolean showBgDiffers = true;
    private boolean hasSanskrit = true;
    /**
     * Starts from the Sanskrit preference and is then forced off for books without Sanskrit and
     * forced on for song books, in that order, inside fillTextData.
     */
    boolean cShowSanskrit = true;
    private boolean cHideDevan = false;
    boolean hasLinkedBook = false;
    int linkedBookID = -1;
    private String lastQuery = "";
    private float zoomFactor = 1.0f;
    /**
     * -1 means the row has not been resolved yet. loadFromIntent only looks it up while it is
     * still -1; a saved Bundle gives back its own row.
     */
    long rowId = -1;
    int selectedPos = 0;
    /**
     * Scroll offset to restore. It comes from the Bundle's "Scroll" key, is updated in onPause,
     * and is reset to 0 by navigateText. onResume only falls back to the stored preference while
     * it is 0.
     */
    int mScrollPos = 0;
    /**
     * Reset to 0 in onCreate before the layout is built.
     */
    int layoutPassCount = 0;
    int selectedIndex = -1;
    /**
     * Number of references to this text (textrefs), set by TextLoadTask.
     */
    int refsCount;
    int commentLength;
    /**
     * These request codes match the literals 101 and 201 used in the case labels of
     * onActivityResult. Change both places together.
     */
    final int requestAddNote;
    final int requestRefresh;
    private int selStart;
    private int selEnd;
    boolean skipHighlightRestore;
    Context activityContext;
    /**
     * Space-separated search hit groups from the "SearchOffsets" extra, consumed by
     * highlightSearchResults. It is cleared on navigation so a new text shows no stale hits.
     */
    String searchOffsets;
    /**
     * Read in onCreate. Only the value "no_p" has an effect, locking the screen to portrait in
     * onConfigurationChanged.
     */
    private String rotationPref;
    private Handler handler;

    /**
     * The constructor sets the request codes, selection bounds and defaults, and creates a
     * DisplayTextHandler that holds a reference to this activity.
     */
    public DisplayText() {
        requestAddNote = 101;
        requestRefresh = 201;
        selStart = 0;
        selEnd = 0;
        skipHighlightRestore = false;
        activityContext = null;
        searchOffsets = "";
        rotationPref = "yes";
        handler = new DisplayTextHandler(this);
    }

    /**
     * nextInt(24) + 1 yields 1 to 24, so the drawable name runs from "sp1" to "sp24". The name is
     * resolved at run time through getIdentifier, which returns 0 when no drawable has that name.
     */
    private int pickRandomBackground() {
        Random rand = new Random();
        int i = rand.nextInt(24) + 1;
        String sbObjectName = "sp" + String.valueOf(i);

        String packName = this.getApplicationContext().getPackageName();
        return getResources().getIdentifier(packName + ":drawable/"
                + sbObjectName, null, null);

    }

    /**
     * Strips every trailing '\n', so "ab\n\n" becomes "ab". Text made only of newlines shrinks to
     * empty; charAt(-1) then throws, the catch ends the loop, and "" is returned.
     */
    CharSequence trimTrailingNewlines(CharSequence text) {
        CharSequence trimmed = text;
        try {
            while (trimmed.charAt(trimmed.length() - 1) == '\n')
                trimmed = trimmed.subSequence(0, trimmed.length() - 1);
        } catch (Exception e) {
            // empty text ends the loop
        }
        return trimmed;
    }

    /**
     * Marks the search hits of the given field in green bold. The offsets come
     * in groups of four: field column, unused, byte start, byte length.
     */
    String highlightSearchResults(String text, String field) {
        // Both helpers return "", so result starts equal to text, and an empty offset string
        // returns it unchanged.
        String result = emptyPrefix() + text + emptySuffix();
        if (searchOffsets != null && !searchOffsets.equals("")) {
            // Maps the field to the column number stored in the first value of each group: 6 for
            // transl2, 7 for comment, and 5 for any other field name.
            int column = 5;
            if (field.equals("transl2"))
                column = 6;
            if (field.equals("comment"))
                column = 7;
            String[] offsets = searchOffsets.split(" ");
            // Integer division drops a trailing partial group; for example 9 tokens give 2 groups
            // and the ninth token is ignored.
            int count = offsets.length / 4;
            String marked = "";
            try {
                byte[] bytes = result.getBytes("UTF-8");
                // Groups are walked from last to first. Inserting markup after a later hit then
                // leaves the byte positions of earlier hits unchanged, as long as the groups
                // arrive in ascending order.
                for (int idx = count - 1; idx > -1; idx--) {
                    int base = idx * 4;
                    if (Integer.valueOf(offsets[base]).intValue() == column) {
                        marked = new String(bytes, "UTF-8");
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                        try {
                            // Offsets are UTF-8 byte positions, so the splice works on bytes, not
                            // chars. Example: start 4 and length 3 give end 7. Bytes 0–3 are
                            // copied, then the opening tag, bytes 4–6, the closing tag and the
                            // remaining bytes.
                            int start = Integer.valueOf(offsets[base + 2]);
                            int end = Integer.valueOf(offsets[base + 3]).intValue() + start;
                            byte[] before = new byte[start];
                            in.read(before, 0, start);
                            out.write(before);
                            out.write("<font color='green'><b>".getBytes("UTF-8"));
                            byte[] hit = new byte[end - start];
                            in.read(hit, 0, end - start);
                            out.write(hit);
                            out.write("</b></font>".getBytes("UTF-8"));
                            byte[] after = new byte[bytes.length - end];
                            in.read(after, 0, bytes.length - end);
                            out.write(after);
                            // The marked bytes replace the input, so the next, earlier group
                            // splices into text that already carries the later tags.
                            bytes = out.toByteArray();
                        } catch (Exception e) {
                            Toast.makeText(this, "Error7: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // The final decode, so marked holds the fully marked text even when the last
                // matching group failed.
                marked = new String(bytes, "UTF-8");
            } catch (IOException e) {
                Toast.makeText(this, "Error8: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            result = emptyPrefix() + marked + emptySuffix();
        }
        return result;
    }

    /**
     * Each QuoteSpan is swapped for a QuoteSpanStyled over the same range with the same flags.
     * getSpans returns an array, so removing spans inside the loop does not disturb the iteration.
     */
    final void applyQuoteSpans(Spannable spannable, int backgroundColor, int indicatorColor, float indicatorWidth,
            float leadingMargin) {
        QuoteSpan[] quoteSpans;
        int spanStart;
        int spanEnd;
        int spanFlags;
        quoteSpans = spannable.getSpans(0, spannable.length(),
                QuoteSpan.class);
        for (QuoteSpan span : quoteSpans) {
            spanStart = spannable.getSpanStart(span);
            spanEnd = spannable.getSpanEnd(span);
            spanFlags = spannable.getSpanFlags(span);
            spannable.removeSpan(span);
            spannable.setSpan(new QuoteSpanStyled(backgroundColor, indicatorColor, indicatorWidth, leadingMargin),
                    spanStart, spanEnd, spanFlags);
        }

    }

    /**
     * Only commentView's selection is read. Min and max make the bounds ordered even when the user
     * selected backwards. The note fields are kept on the instance because type 3 finishes its
     * save later, in onActivityResult under request code 101.
     */
    void addNote(int noteType, String title) {
        this.noteType = noteType;
        notePlace = 0;
        selStart = Math.min(commentView.getSelectionStart(), commentView.getSelectionEnd());
        selEnd = Math.max(commentView.getSelectionStart(), commentView.getSelectionEnd());
        if (selStart != selEnd) {
            CharSequence selText = commentView.getText().subSequence(selStart, selEnd);
            notePlace = 2;
            noteText = selText.toString();
            noteStart = selStart;
            noteEnd = selEnd;
        }
        long id = -1;
        long value = scrollView.getScrollY();
        Log.v("DEBUG", "AddNote():Current scroll pos:" + value);
        switch (noteType) {
        case 1:
            // translation note
            if (selStart == selEnd) {
                id = MyApp.userData.insertNoteDetailed(dbType, language, cBookID, cBookSongID, cChapterNumber, cTextNumber,
                        rowId, noteType, 0 /* text type */, 0 /* startPos */,
                        0 /* endPos */, value, transl2View.getText().toString(), "", "");
            } else
                id = MyApp.userData.insertNoteDetailed(dbType, language, cBookID, cBookSongID, cChapterNumber, cTextNumber,
                        rowId, noteType, notePlace /* text type */, noteStart /* startPos */,
                        noteEnd /* endPos */, value, noteText, "", "");
            break;
        case 3:
            // Type 3 stores nothing here. NoteEditor collects the note text, and onActivityResult
            // saves it using the notePlace, noteStart, noteEnd and noteText set above.
            Intent intent = new Intent(this, NoteEditor.class);
            intent.putExtra("NOTEEDIT_ACTION", 1);
            intent.putExtra("NOTEEDIT_TITLE", title);
            startActivityForResult(intent, requestAddNote);
            break;
        case 4:
            // Type 4 stores whatever the note fields hold at this point.
            id = MyApp.userData.insertNoteDetailed(dbType, language, cBookID, cBookSongID, cChapterNumber, cTextNumber,
                    rowId, noteType, notePlace /* text type */, noteStart /* startPos */,
                    noteEnd /* endPos */, value, noteText, "", "");
            break;
        default:
            break;
        }

        // id stays -1 for type 3 and for unknown types, so refreshing and tag editing follow only
        // the inserts made in this method.
        if (id != -1) {
            refreshHighlights();
            openTagEdit(id);
        }
    }

    /**
     * Steps run in order: pick the Bundle, resolve language and collection, open and check the
     * Database, resolve the row, open its cursor, choose the layout, bind views and listeners,
     * then fillTextData. Any exception along the way shows an "Error1" toast and leaves the
     * activity partly set up.
     */
    private void loadFromIntent(Bundle mySavedState) {
        try {
            Central.applyActivityTheme(this);
            // A fresh launch reads the intent extras, while a re-creation reads the saved Bundle.
            // The saved Bundle uses the same keys that onSaveInstanceState writes.
            if (mySavedState == null) {
                Intent intent = getIntent();
                Bundle extras = intent.getExtras();
                extrasBundle = extras;
            } else
                extrasBundle = mySavedState;
            language = extrasBundle.getString("Language");
            dbType = extrasBundle.getString("DBType");

            // Missing extras fall back to the database currently selected in MyApp.dataManager.
            if (language == null)
                language = MyApp.dataManager.getCurrentDatabase().language;
            if (dbType == null)
                dbType = MyApp.dataManager.getCurrentDatabase().collection;

            dataSource = MyApp.dataManager.findDatabase(dbType, language);

            // Scans the data directory once more and retries the lookup before giving up with an
            // exception.
            if (dataSource == null) {
                MyApp.dataManager.scanDirectory("");// try again
                dataSource = MyApp.dataManager.findDatabase(dbType, language);
            }
            if (dataSource == null)
                throw new Exception("Failed to open the database:" + dbType + "," + language);
            else {
                if (!dataSource.checkDatabase())
                    throw new Exception("Error opening the database:" + dbType + "," + language);
            }
            cRecordID = extrasBundle.getString("RecordID");
            if (rowId == -1) {
                // In the launching intent a record id takes priority over a row id; a saved Bundle
                // keeps the row shown last.
                if (cRecordID != null && mySavedState == null)
                    rowId = dataSource.findTextNumIdByTxt(cRecordID);
                else
                    rowId = extrasBundle.getLong("rowID");
            }
            // "Levels" is the text depth used by the title and reference builders (2, 3 or 4). A
            // value of 0 is replaced with the row's own level from getTextLevel below.
            mode = extrasBundle.getInt("Levels");

            cursor = dataSource.queryTextNumsById(rowId);
            if (!cursor.moveToFirst()) {// check that we really get the cursor
                                        // not empty
                Log.v("DEBUG", "Finishing Activity");
                finish();
            }
            cBookID = cursor.getInt(cursor.getColumnIndex("book_id"));
            // load book info for sanskrit check ---
            hasSanskrit = dataSource.isBookFlagSet(cBookID, "hasSanskrit");
            // ---
            if (mode == 0) {
                mode = dataSource.getTextLevel(rowId);
            }
            searchOffsets = extrasBundle.getString("SearchOffsets");
            // Book ids 12 and 13 switch to the letter layout, which lacks the Sanskrit,
            // transliteration and reference views.
            if ((cBookID == 12) || (cBookID == 13))
                isLetter = true;

            if (isLetter) { // letter
                // API levels above 10 get the *_ics layouts; onCreate checks the same threshold to
                // choose the selection mode.
                if (Build.VERSION.SDK_INT > 10)
                    setContentView(R.layout.letter_disp_ics);
                else
                    setContentView(R.layout.letter_disp);
            } else {
                if (Build.VERSION.SDK_INT > 10)
                    setContentView(R.layout.text_display_ics);
                else
                    setContentView(R.layout.text_display);
            }
            scrollView = findViewById(R.id.ScrollView02);
            mScrollPos = extrasBundle.getInt("Scroll", 0);
            Log.d("DEBUG", "Initial Scrollpos from bundle:" + mScrollPos);
            clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            readingProgress = findViewById(R.id.reading_progressBar);
            titleView = findViewById(R.id.title);
            title2View = findViewById(R.id.title2);
            if (hasSanskrit) {
                titleView.setOnClickListener(new SanskritToggleListener(this));
                title2View.setOnClickListener(new SanskritButtonListener(this));
            }

            prevButton = findViewById(R.id.btnPrev);
            nextButton = findViewById(R.id.btnNext);
            // ImageView.setAlpha(int) takes 0–255, so 64 leaves the arrows about a quarter opaque.
            prevButton.setAlpha(64);
            nextButton.setAlpha(64);
            prevButton.setOnClickListener(new PreviousPageListener(this));
            nextButton.setOnClickListener(new NextPageListener(this));
            menuIcon = findViewById(R.id.menuicon);
            headerImage = findViewById(R.id.header);

            if (!isLetter) {
                translitView = findViewById(R.id.textTranslit);
                transl1View = findViewById(R.id.textTransl1);
            }
            transl2View = findViewById(R.id.textTransl2);
            transl2View.setMovementMethod(SelectableLinkMovement.getInstance());
            commentView = findViewById(R.id.textComment);
            // The global layout listener runs on each layout pass of the scroll view.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ScrollOnLayoutListener(this));
            // Children cannot take focus at first; enableTextSelection lifts this on newer API
            // levels.
            scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (!isLetter) {
                translitView.setOnLongClickListener(new TranslitLongClickListener(this));
                transl1View.setOnLongClickListener(new ReaderLongClickListener(this));
            }
            transl2View.setOnLongClickListener(new TextLongClickListener(this));
            commentView.setOnLongClickListener(new DisplayLongClickListener(this));
            String fontType = MyApp.prefs.getString(
                    MyApp.resources.getString(R.string.pr_font_key), "no");
            useCustomFont = !fontType.equals("yes");
            if (useCustomFont) {
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), "gt.ttf");
                transl2View.setTypeface(myTypeface, Typeface.BOLD);
                commentView.setTypeface(myTypeface);
            }
            relatedLabel = findViewById(R.id.textRelatedTextsLabel);
            if (!isLetter) {
                refsCountView = findViewById(R.id.textNumberOfRefs);
                refsCountView.setOnClickListener(new ReferencesClickListener(this));
            }
            // The text size preference is stored as a string, default "17". A non-numeric value
            // throws here and ends in the Error1 toast.
            textScale = Float.valueOf(MyApp.prefs.getString(
                    MyApp.resources.getString(R.string.pr_text_size), "17"));
            menuIcon.setOnClickListener(new BookmarkClickListener(this));
            headerImage.setOnClickListener(new HeaderClickListener(this));
            // Passes false because the cursor for rowId was opened a few lines above.
            fillTextData(false);
        } catch (Exception e) {
            String errMsg = "Error1: " + e.getMessage();
            Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Letter layouts skip the two views that were never looked up.
     */
    private void setTouchListenerAll(View.OnTouchListener tListener) {
        if (!isLetter) {
            translitView.setOnTouchListener(tListener);
            transl1View.setOnTouchListener(tListener);
        }
        transl2View.setOnTouchListener(tListener);
        commentView.setOnTouchListener(tListener);
    }

    /**
     * The Sanskrit toggle item is shown only for books flagged hasSanskrit.
     */
    void showMenu(View anchor) {
        try {
            PopupMenu menu = new PopupMenu(DisplayText.this,
                    anchor);

            menu.inflate(R.menu.text_display_menu);
            menu.getMenu()
                    .findItem(R.id.tmenu_show_sanskrit)
                    .setVisible(hasSanskrit);
            menu.setOnMenuItemClickListener(new OptionsMenuListener(this));
            menu.show();
        } catch (Exception e) {
            Toast toast = Toast.makeText(this,
                    "Error showing menu:" + e.getMessage(), Toast.LENGTH_LONG);
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * Removes only BackgroundColorSpan, which leaves links and quote spans in place. The view's
     * text must be a Spannable, or the cast throws.
     */
    private void clearHighlights(TextView view) {
        Spannable spannable = (Spannable) view.getText();

        BackgroundColorSpan[] spans = spannable.getSpans(0, spannable.length(),
                BackgroundColorSpan.class);
        for (BackgroundColorSpan span : spans)
            spannable.removeSpan(span);
        view.setText(spannable);
    }

    /**
     * Resolves the same position in another database. If found, it opens a new DisplayText on that
     * row and passes the current scroll offset as its starting scroll.
     */
    void openTextItem(ComparableBook vref) {
        if (vref != null) {
            long newID = findMatchingRow(vref);
            if (newID == -1) {
                Toast.makeText(activityContext, "Text not found", Toast.LENGTH_LONG).show();
            } else {
                Intent myIntent2 = new Intent(activityContext, DisplayText.class);
                myIntent2.putExtra("Language", vref.language);
                myIntent2.putExtra("DBType", vref.collection);
                myIntent2.putExtra("rowID", newID);
                myIntent2.putExtra("Scroll", scrollView.getScrollY());
                startActivity(myIntent2);
            }
        }
    }

    /**
     * requery=true re-queries the row for rowId. It is used after navigation, where the cursor was
     * replaced. Global Sanskrit settings are re-read on every call.
     */
    void fillTextData(boolean requery) {
        try {
            Log.v("DEBUG", "FillTextData()");
            // apply global settings
            String strTemp = MyApp.prefs.getString(
                    MyApp.resources.getString(R.string.pr_sanskr_key), "show");
            // Global preferences are read on every call, so a change made in settings or by
            // toggleSanskrit takes effect on the next fill.
            cShowSanskrit = strTemp.equals("show");
            strTemp = MyApp.prefs.getString(
                    MyApp.resources.getString(R.string.pr_hide_devanagari_key),
                    "no");
            cHideDevan = strTemp.equals("yes");
            if (!hasSanskrit)
                cShowSanskrit = false;

            // The old cursor is closed before the row for rowId is queried again.
            if (requery) {
                cursor.close();
                cursor = dataSource.queryTextNumsById(rowId);
                if (!cursor.moveToFirst()) {// check that we really get the
                                            // cursor not empty
                    Log.v("DEBUG", "Finishing Activity");
                    finish();
                }
            }

            cBookID = cursor.getInt(cursor.getColumnIndex("book_id"));
            String isSongBook = dataSource.getBookField(
                    String.valueOf(cBookID),
                    "isSongBook");
            // Song books always show Sanskrit, overriding both the preference and the hasSanskrit
            // check above.
            if (isSongBook.equals("1"))
                cShowSanskrit = true;
            int songCol = cursor.getColumnIndex("song");
            cBookSongID = cursor.getInt(songCol);

            cBookTitle = dataSource.getBookField(String.valueOf(cBookID),
                    "title");
            cBookType = dataSource.getBookField(String.valueOf(cBookID),
                    "type");
            cBookAbbrev = dataSource.getBookAbbrev(cBookID);

            cChapterNumber = cursor.getInt(cursor
                    .getColumnIndex("ch_no"));

            chapterTitle = dataSource.getChapterTitle(cBookID, cBookSongID,
                    cChapterNumber, mode);

            cTextNumber = cursor.getString(cursor
                    .getColumnIndex("txt_no"));
            // An empty txt_no falls back to the service1 column, so cTextNumber is taken from one
            // of the two.
            if (cTextNumber.equals("")) {
                cTextNumber = cursor.getString(cursor
                        .getColumnIndex("service1"));
            }
            cSourceURL = dataSource.getTextUrl(rowId);

            Typeface myTypeface = Typeface.createFromAsset(getAssets(),
                    "Sanskrit2003.ttf");
            if (!isLetter) {
                sanskritView = findViewById(R.id.textSanskrit);
                sanskritView.setTypeface(myTypeface);
                if (cHideDevan)
                    sanskritView.setVisibility(View.GONE);
                Typeface translitTypeface = Typeface.createFromAsset(getAssets(), "gti.ttf");
                translitView.setTypeface(translitTypeface);
                transl1View.setTypeface(translitTypeface);

                // The transliteration is 1.3 times the base size, rounded; the default 17 gives
                // 22.1, which rounds to 22.
                translitView.setTextSize(Math.round(textScale * 1.3));
                int txtLength = dataSource.getTextLength(cBookID, cBookSongID,
                        mode > 3);
                // A length of 0 leaves the progress bar as the layout set it. Otherwise the bar
                // spans the whole book or song, with the row's text_offset as its position.
                if (txtLength != 0) {
                    readingProgress.setMax(txtLength);
                    readingProgress.setVisibility(View.VISIBLE);
                    readingProgress.setProgress(cursor.getInt(cursor
                            .getColumnIndex("text_offset")));
                }
            } else {
                TextView topicsNum = findViewById(R.id.ntopics);
                TextView topicsList = findViewById(R.id.topiclist);
                Button openEL = findViewById(R.id.showEL);

                // English letters list their topics. Other languages instead show the
                // open-original button when service2 has a value.
                if (dataSource.language.equals("eng")) {
                    openEL.setVisibility(View.GONE);
                    try {
                        cRecordID = cursor.getString(cursor
                                .getColumnIndex("txt_no"));
                        Cursor cTopics = dataSource.queryLettersByRec(cRecordID);
                        if (cTopics.moveToFirst()) {
                            topicsNum.setText(String.valueOf(cTopics.getCount())
                                    + " topics:");
                            String subList = "";
                            int num = 1;
                            do {
                                // Each topic row adds a numbered line from its first two columns,
                                // for example "<b>1.</b> A > B<br/>", rendered through
                                // Html.fromHtml.
                                subList += "<b>" + num + ".</b> "
                                        + cTopics.getString(0) + " > "
                                        + cTopics.getString(1) + "<br/>";
                                num++;
                            } while (cTopics.moveToNext());
                            topicsList.setText(Html.fromHtml(subList));
                            topicsList.setVisibility(View.VISIBLE);

                        } else {
                            topicsNum.setText("0 topics");
                            topicsList.setVisibility(View.GONE);
                        }
                        cTopics.close();
                    } catch (Exception ex) {
                        topicsNum.setVisibility(View.GONE);
                        topicsList.setVisibility(View.GONE);
                    }
                } else {

                    cService2 = cursor.getString(cursor
                            .getColumnIndex("service2"));

                    topicsNum.setVisibility(View.GONE);
                    topicsList.setVisibility(View.GONE);
                    if (cService2.equals("")) {
                        openEL.setVisibility(View.GONE);
                    } else {
                        openEL.setVisibility(View.VISIBLE);
                        openEL.setOnClickListener(new OriginalTextClickListener(this));
                    }
                }
            }

            // deva text
            Typeface deva = Typeface.createFromAsset(getAssets(), "sanskr_style.ttf");
            TextView textHare = findViewById(R.id.harekrishna);
            textHare.setTypeface(deva);
            // end deva text
            if (dataSource.hasColorStructure(String.valueOf(cBookID))) {
                int color = Color.parseColor("#" + dataSource.getBookColor(String.valueOf(cBookID),
                        String.valueOf(cBookSongID)));
                View vRoot = findViewById(R.id.root_layout);
                if (vRoot != null)
                    vRoot.setBackgroundColor(color);
                View vHare = findViewById(R.id.harekrishna);
                if (vHare != null)
                    vHare.setBackgroundColor(color);
            }
            // Letters get one of the random sp drawables.
            if (isLetter) {
                int resId = pickRandomBackground();
                ImageView spImage = findViewById(R.id.sp);
                spImage.setImageResource(resId);
            }
            // The spinner is made visible, then TextLoadTask loads the text bodies off the UI
            // thread.
            progressView = findViewById(R.id.text_progressbar);
            progressView.setVisibility(View.VISIBLE);
            TextLoadTask task = new TextLoadTask(this);
            task.execute();

        } catch (Exception e) {
            Toast.makeText(this, "Error2: " + e.getMessage(), Toast.LENGTH_LONG)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * A found id of 0 means no match, and the method returns -1 when nothing matches. It searches
     * the other book with the current song, chapter and text number in three steps: first the
     * exact number, then for a range the first number, otherwise the following numbers.
     */
    private long findMatchingRow(ComparableBook vref) {

        long newID = -1;
        // check that it is diff db and open it first
        Database otherDb = MyApp.dataManager
                .findDatabase(vref.collection,
                        vref.language);
        if (otherDb != null) {
            try {
                long foundID = otherDb.findTextNumIdWithChapter(
                        String.valueOf(vref.bookId),
                        String.valueOf(cBookSongID),
                        String.valueOf(cChapterNumber), cTextNumber);
                if (foundID != 0)
                    newID = foundID;
                else if (cTextNumber.contains("-")) {
                    // range number: try its first text
                    String cSubNum = cTextNumber.substring(0,
                            cTextNumber.indexOf("-"));
                    foundID = otherDb.findTextNumIdWithChapter(
                            String.valueOf(vref.bookId),
                            String.valueOf(cBookSongID),
                            String.valueOf(cChapterNumber), cSubNum);
                    if (foundID != 0)
                        newID = foundID;
                } else {
                    // try the following text numbers
                    int counter = 1;
                    do {
                        foundID = otherDb.findTextNumIdWithChapter(
                                String.valueOf(vref.bookId),
                                String.valueOf(cBookSongID),
                                String.valueOf(cChapterNumber),
                                String.valueOf(Integer.valueOf(cTextNumber) + counter));
                    } while (++counter < 10 && foundID == 0);
                    if (foundID != 0)
                        newID = foundID;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newID;
    }

    /**
     * At levels above 2 it builds a reference plus a name. Otherwise it builds the localized word
     * for text plus the number. Line breaks are removed at the end. An exception leaves whatever
     * was built, which is "" if it fails before any assignment.
     */
    String buildTitleText(boolean clearChapterName) {
        String retText = "";

        try {
            if (mode > 2) {

                // A letter's title is its whole body as plain text, with line breaks turned into
                // spaces.
                if (isLetter)
                    retText = Html.fromHtml(cTextBody).toString()
                            .replace("\n", " ");
                else {

                    // Uses the chapter title when there is a chapter number, and otherwise the
                    // body. Text numbers of the form "0.x", which need more than two characters,
                    // always use the body; this check comes after the clear flag and so overrides
                    // it.
                    String tname = cChapterNumber > 0 ? chapterTitle : cTextBody;
                    if (clearChapterName)
                        tname = "";
                    if (cTextNumber.length() > 2
                            && cTextNumber.substring(0, 2).equals("0."))
                        tname = cTextBody;

                    // Books of type TLKS show the row preview in English and the body in other
                    // languages, with no number.
                    if (cBookType.equals("TLKS")) {

                        if (language.equals("eng"))

                            retText = getPreviewText();
                        else
                            retText = cTextBody;

                    } else

                    if (mode == 4)
                        retText = cBookSongID + "." + cChapterNumber + "."
                                + cTextNumber + " " + tname;
                    else
                        retText = cChapterNumber + "." + cTextNumber + " "
                                + tname;
                }
            } else {
                retText = getString(R.string.str_text) + " " + cTextNumber;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        retText = retText.replace("\n", "").replace("\r", "");
        return retText;

    }

    /**
     * Notes are matched by book, song, chapter, text number, language and collection, not by
     * rowId. Spans are added to the views' current spannables, and the text is set again after the
     * loop so the views show them.
     */
    final void restoreHighlights() {
        try {
            Spannable spannable = (Spannable) commentView.getText();
            Spannable spannableTrans = (Spannable) transl2View.getText();
            transl2View.setText(spannableTrans);
            commentView.setText(spannable);

            Cursor cNotes = MyApp.userData.findNotes(cBookID, cBookSongID,
                    cChapterNumber, cTextNumber, language, dbType);
            if (cNotes.moveToFirst()) {

                do {
                    // applyHighlight catches its own errors, so one bad note does not stop the
                    // rest.
                    applyHighlight(cNotes, spannableTrans, spannable);
                } while (cNotes.moveToNext());
                transl2View.setText(spannableTrans);
                commentView.setText(spannable);
            }
            cNotes.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves by adding direction to the row _id, which relies on neighbouring texts having
     * consecutive ids. The old cursor is closed only once the new row is known to exist.
     */
    void navigateText(int direction) {
        String id = cursor.getString(cursor.getColumnIndex("_id"));
        int newRowId = Integer.parseInt(id);
        newRowId += direction;

        // Search hits belong to the text that was opened, so they are dropped before moving.
        searchOffsets = "";
        Cursor newCursor = dataSource.queryTextNumsById(newRowId);
        if (newCursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            cursor = newCursor;
            rowId = newRowId;
            // Resets the saved scroll, then fills the views. fillTextData(true) closes and
            // requeries the cursor that was just adopted.
            mScrollPos = 0;
            fillTextData(true);
            scrollView.scrollTo(0, 0);
        } else {
            String msg;
            if (direction > 0)
                msg = "You reached end of all texts";
            else
                msg = "You reached beginning of all texts";
            Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Every URLSpan is replaced by a URLSpanNoUnderline with the same URL and range, using flags
     * 0.
     */
    void replaceUrlSpans(TextView textView) {
        Spannable spannable = (Spannable) textView.getText();

        URLSpan[] spans = spannable.getSpans(0, spannable.length(),
                URLSpan.class);
        int start, end;
        for (URLSpan span : spans) {
            start = spannable.getSpanStart(span);
            end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            span = new URLSpanNoUnderline(this,
                    span.getURL());
            spannable.setSpan(span, start, end, 0 /* flags */);
        }
        textView.setText(spannable);
    }

    /**
     * Offers only activities whose package name contains MyApp.readAloudAppPackage. The first match becomes
     * the chooser's base intent and the rest go in EXTRA_INITIAL_INTENTS. With no match, nothing
     * is started.
     */
    final void shareText(String subject, String shareText) {
        List targetedShareIntents = new ArrayList();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");

        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
        boolean workWithIt = false;
        if (!resInfo.isEmpty()) {
            System.out.println("Have package");
            for (ResolveInfo info : resInfo) {
                String packageName = info.activityInfo.packageName;
                Log.i("Package Name", packageName);
                if (packageName.contains(MyApp.readAloudAppPackage)) {
                    Intent targetedShareIntent = new Intent();
                    ComponentName cn = new ComponentName(packageName,
                            info.activityInfo.name);
                    targetedShareIntent.setComponent(cn);
                    targetedShareIntent.setAction(Intent.ACTION_SEND);
                    targetedShareIntent.setType("text/plain");
                    // Diacritics are replaced for each matching target, and the result is stored
                    // back into shareText.
                    shareText = MyApp.replaceDiacritics(activityContext,
                            shareText, dataSource.language);
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT,
                            subject);
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);
                    workWithIt = true;
                }
            }
            if (!workWithIt) {
                System.out.println("Do not Have Intent");
            } else {
                System.out.println("Have Intent");
                // The first targeted intent becomes the chooser's base and is removed from the
                // list, so the extras array holds only the remaining matches.
                Intent chooserIntent = Intent.createChooser(
                        (Intent) targetedShareIntents.remove(0),
                        "Choose app to read");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        (Parcelable[]) targetedShareIntents.toArray(new Parcelable[] {}));
                startActivity(chooserIntent);
            }
        }

    }

    /**
     * Level 4 uses the book abbreviation plus the song name. If that is shorter than 15
     * characters, the full title plus the song name replaces it. Other levels use the full book
     * title. Line breaks are stripped.
     */
    final String getDisplayTitle() {

        String tsTitle;

        if (mode > 2) {

            if (mode == 4)

                tsTitle = dataSource.getBookAbbrev(cBookID) + " " + getBookSuffix();
            else
                tsTitle = cBookTitle;
        } else
            tsTitle = cBookTitle;
        // short abbreviated title: use the full book title instead
        if (mode == 4 && tsTitle.length() < 15)
            tsTitle = cBookTitle + " " + getBookSuffix();
        tsTitle = tsTitle.replace("\n", "").replace("\r", "");
        return tsTitle;
    }

    /**
     * No comparable book shows a toast. Exactly one opens directly. More than one opens a popup
     * whose first item is a disabled prompt, followed by one item per book with the item id equal
     * to its list index.
     */
    final void showComparableBooks(final boolean isTransl) {
        try {
            Intent myIntent = new Intent(this,
                    DisplayText.class);
            String fromLang = this.language;
            String curCode = dataSource.getBookField(String.valueOf(cBookID),
                    "compare_code");

            comparableBooks = MyApp.dataManager.findEntries(isTransl,
                    curCode, dataSource.collection, dataSource.language, cBookID);
            if (comparableBooks.size() == 0) {
                Toast.makeText(activityContext,
                        MyApp.resources.getString(R.string.msg_no_comparable_books),
                        Toast.LENGTH_LONG).show();
            } else {
                if (comparableBooks.size() == 1) {
                    openTextItem((ComparableBook) comparableBooks.get(0));
                } else {
                    // show selection menu
                    View anchor = findViewById(R.id.reading_progressBar);
                    // The letter layout and other layouts may lack the progress bar, so the header
                    // view serves as anchor instead.
                    if (anchor == null)
                        anchor = findViewById(R.id.harekrishna);// failsafe

                    PopupMenu popup = new PopupMenu(DisplayText.this, anchor);
                    Menu menu = popup.getMenu();
                    menu.add(
                            0,
                            100,
                            0,
                            R.string.msg_please_select)
                            .setEnabled(false);
                    ComparableBook tRef;
                    for (int i = 0; i < comparableBooks.size(); i++) {
                        tRef = (ComparableBook) comparableBooks.get(i);
                        popup.getMenu().add(0, i, 0,
                                Html.fromHtml(tRef.toDisplayString()));
                    }
                    popup.setOnMenuItemClickListener(new PopupMenuItemListener(this));
                    popup.show();
                }
            }
        } catch (Exception ex) {
            String errorMsg = "Errr21: " + ex.getMessage();
            Toast.makeText(activityContext, errorMsg, Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

    }

    /**
     * Level 2 gives only the text number. Level 4 gives "song.chapter.text". Every other level
     * gives "chapter.text"; for example chapter 3, text "15" gives "3.15".
     */
    final String getReference() {

        String tsTitle = "";

        if (mode == 2)
            tsTitle += cTextNumber;
        else if (mode == 4)
            tsTitle += cBookSongID + "." + cChapterNumber + "." + cTextNumber;
        else
            // if not song level
            tsTitle += cChapterNumber + "." + cTextNumber;

        return tsTitle;

    }

    /**
     * Queries the row again on its own cursor and closes it. The stored " @ " separators become ".
     * ". A missing row returns "".
     */
    private String getPreviewText() {
        String txt = "";
        Cursor c = dataSource.queryTextNumsById(rowId);
        if (c.moveToFirst()) {
            String val = c.getString(c.getColumnIndex("preview"));
            txt = val.replace(" @ ", ". ");
        }
        c.close();
        return txt;
    }

    private String getBookSuffix() {
        return dataSource.getSongName(cBookID, cBookSongID);
    }

    /**
     * All ids travel as strings. ChapterIntro is sent empty and the level is passed on unchanged.
     */
    final void openChapter() {
        Intent myIntent2 = new Intent(this, DisplayChapter.class);
        myIntent2.putExtra("BookID", String.valueOf(cBookID));
        myIntent2.putExtra("SongID",
                String.valueOf(cBookSongID));
        myIntent2.putExtra("ChapterNum",
                String.valueOf(cChapterNumber));
        myIntent2.putExtra("ChapterTitle", chapterTitle);
        myIntent2.putExtra("ChapterIntro", "");// not needed here
        myIntent2.putExtra("Levels", mode);
        myIntent2.putExtra("Language", dataSource.language);
        myIntent2.putExtra("DBType", dataSource.collection);
        startActivity(myIntent2);
    }

    private String emptyPrefix() {
        return "";
    }

    private String emptySuffix() {
        return "";
    }

    /**
     * Does nothing unless hasLinkedBook is set. It opens the chapter in linkedBookID, and sends
     * SongID only at level 4. A failed start shows an Err22 toast.
     */
    final void openChapterFromBook() {
        if (hasLinkedBook) {
            Intent myIntent2 = new Intent(this, DisplayChapter.class);
            myIntent2.putExtra("BookID", String.valueOf(linkedBookID));
            if (mode == 4)
                myIntent2.putExtra("SongID",
                        String.valueOf(cBookSongID));
            myIntent2.putExtra("ChapterNum",
                    String.valueOf(cChapterNumber));
            myIntent2.putExtra("ChapterTitle", chapterTitle);
            myIntent2.putExtra("ChapterIntro", "");// not needed here
            myIntent2.putExtra("Levels", mode);
            myIntent2.putExtra("Language", language);
            myIntent2.putExtra("DBType", dbType);
            try {
                startActivity(myIntent2);
            } catch (Exception e) {
                String errMsg = "Err22: " + e.getMessage();
                Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The new state is written to the same preference that fillTextData reads, so it lasts across
     * texts and restarts.
     */
    final void toggleSanskrit() {
        cShowSanskrit = !cShowSanskrit;
        MyApp.prefs
                .edit()
                .putString(
                        MyApp.resources.getString(R.string.pr_sanskr_key),
                        cShowSanskrit ? "show" : "hide").commit();
        updateSanskritVisibility();
    }

    /**
     * With cHideDevan set, the Devanagari view stays GONE whatever the toggle is. The touch
     * listener is attached again whenever the views become visible.
     */
    final void updateSanskritVisibility() {
        if (!isLetter) {
            int newVisOption = cShowSanskrit ? View.VISIBLE : View.GONE;
            if (!cHideDevan)
                sanskritView.setVisibility(newVisOption);
            translitView.setVisibility(newVisOption);
            transl1View.setVisibility(newVisOption);
            if (newVisOption == View.VISIBLE)
                setTouchListenerAll(touchListener);
        }

    }

    /**
     * if this is >10 API, enable text selection
     */
    final void enableTextSelection() {
        if (Build.VERSION.SDK_INT > 10) {
            // Undoes the FOCUS_BLOCK_DESCENDANTS set in loadFromIntent so the text views can take
            // focus for selection. On API 10 and below nothing changes and no toast appears.
            scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            scrollView.setFocusable(true);
            scrollView.setFocusableInTouchMode(true);

            Toast.makeText(activityContext, MyApp.resources
                            .getString(R.string.msg_text_selection_enabled),
                    Toast.LENGTH_LONG).show();
        }
    }

    final void openNightMode() {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leads to the install dialog. When there is no launch intent, nothing happens.
            PackageManager manager = getPackageManager();
            PackageInfo info = null;
            info = manager.getPackageInfo(
                    "com.example.nightmode", 0);

            if (info == null) {
                // show error toast
                showExternalAppDialog("com.example.nightmode");
            } else {
                Intent nightModeIntent = manager
                        .getLaunchIntentForPackage("com.example.nightmode");
                if (null != nightModeIntent) {
                    try {
                        startActivity(nightModeIntent);

                    } catch (ActivityNotFoundException ex) {
                        showExternalAppDialog("com.example.nightmode");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            showExternalAppDialog("com.example.nightmode");
        }
    }

    /**
     * With no active network, getActiveNetworkInfo gives null; the call on it throws, is caught,
     * and false is returned.
     */
    private boolean isOnline() {
        boolean isOnline = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            isOnline = netInfo.isConnectedOrConnecting();

        } catch (Exception ex) {
            // nothing
        }
        return isOnline;
    }

    /**
     * Offline gives only a short toast. Online opens a dialog whose EditText is handed to the OK
     * listener.
     */
    final void showSendError() {
        boolean online = isOnline();

        if (!online) {
            Toast.makeText(this, getString(R.string.err_noINet), Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle(MyApp.resources.getString(R.string.dlg_box_titleSendTextError));
            alert.setMessage(MyApp.resources.getString(R.string.dlg_box_messageSendTextError));

            // Set an EditText view to get user input
            final EditText input = new EditText(this);
            alert.setView(input);

            alert.setPositiveButton("Ok", new ErrorReportDialogListener(this, input));

            alert.setNegativeButton("Cancel", new NoOpDialogCancelListener(this));

            alert.show();
        }
    }

    /**
     * Passes the row id together with the language and collection of the open database.
     */
    final void openNotesList() {
        Intent myIntent = new Intent(this,
                TextNotesList.class);
        myIntent.putExtra("TextItemID", rowId);
        myIntent.putExtra("Language", dataSource.language);
        myIntent.putExtra("DBtype", dataSource.collection);
        try {
            startActivity(myIntent);
        } catch (Exception e) {
            String errMsg = "Err24: " + e.getMessage();
            Context context = getApplicationContext();
            Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the raw transl2 column from the cursor as a type 1 note with place 0 and positions 0,
     * so it draws no span. The current scroll offset is saved with it.
     */
    final void addTranslationNote() {
        long value = scrollView.getScrollY();
        String translVal = cursor.getString(cursor
                .getColumnIndex("transl2"));
        long id = MyApp.userData.insertNoteDetailed(dbType, language, cBookID, cBookSongID,
                cChapterNumber, cTextNumber, rowId,
                1,
                0, 0, 0, value, translVal, "", "");
        if (id != -1) {
            refreshHighlights();
            openTagEdit(id);
        }
    }

    /**
     * Clearing first ensures deleted notes lose their spans and existing notes are not layered
     * twice.
     */
    final void refreshHighlights() {
        try {
            // first clear all
            clearHighlights(transl2View);
            clearHighlights(commentView);
            restoreHighlights();
        } catch (Exception e) {
            Toast.makeText(this, "Error9: " + e.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * The title stored with the bookmark is the full reference title, with the chapter name kept.
     */
    final void saveBookmark() {

        long scrollPos = scrollView.getScrollY();
        Log.v("DEBUG", "Saved scroll value=" + scrollPos);
        MyApp.userData.saveBookmark(cBookID, buildTitleText(false),
                rowId, scrollPos, language, dbType);

        Toast.makeText(this,
                MyApp.resources.getString(R.string.message_Bookmarked),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Note types 1 to 4 each map to a fixed color. Any other type gives 0, which draws no visible
     * background.
     */
    public int colorForType(int type) {
        int color;
        switch (type) {
        case 1:
            color = 0xccb9c8da;
            break;
        case 2:
            color = 0xccfddffe;
            break;
        case 3:
            color = 0xccbbd285;
            break;
        case 4:
            color = 0xccf7dfb5;
            break;
        default:
            color = 0;
        }
        return color;
    }

    /**
     * Opens the tag editor only when MyApp.updateChecker.checkFeature(5, ...) returns true.
     */
    public void openTagEdit(long noteId) {
        if (MyApp.updateChecker.checkFeature(5, activityContext, true)) {
            // this is to assign tags and color to the note
            Intent tagEditIntent = new Intent(this, TagEdit.class);
            tagEditIntent.putExtra("TAGEDIT_NOTEID", noteId);
            startActivity(tagEditIntent);
        }
    }

    /**
     * Notes with equal start and end get no span. Place 1 draws in sp1 and place 2 in sp2; other
     * places are ignored. Positions outside the text make setSpan throw, which is caught here.
     */
    public void applyHighlight(Cursor aCursor, Spannable sp1, Spannable sp2) {
        try {
            int startI = aCursor.getInt(aCursor.getColumnIndex("startpos"));
            int endI = aCursor.getInt(aCursor.getColumnIndex("endpos"));
            int type = aCursor.getInt(aCursor.getColumnIndex("type"));
            int place = aCursor.getInt(aCursor.getColumnIndex("place"));
            int iRColor = colorForType(type);

            if (startI != endI) {
                if (place == 1)
                    sp1.setSpan(new BackgroundColorSpan(iRColor),
                            startI, endI,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (place == 2)
                    sp2.setSpan(new BackgroundColorSpan(iRColor),
                            startI, endI,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the package before showing the dialog.
     */
    public void showExternalAppDialog(String packageName) {
        externalAppPackage = packageName;
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(MyApp.resources.getString(R.string.dlg_getexternalapp_title));
        alert.setMessage(MyApp.resources.getString(R.string.dlg_getexternalapp_question));
        alert.setPositiveButton(
                "Ok",
                new ExternalAppOk(this));
        alert.setNegativeButton(
                "Cancel",
                new NoOpDialogListener(this));
        alert.show();
    }

    /**
     * When the volume-key preference is "no", keys behave normally. Otherwise direction is 1, or
     * -1 if the swap preference is not "no"; with -1, volume up calls navigateText(1). Volume up
     * moves on release and volume down on press. Both actions of both keys stay consumed, so the
     * system volume is not changed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = true;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        String newPref = "yes";

        newPref = MyApp.prefs.getString(MyApp.resources.getString(R.string.pr_use_volume_key), "yes");
        if (newPref.equals("no"))
            consumed = super.dispatchKeyEvent(event);

        else {// we can move
            int direction = 1;// default forward
            newPref = MyApp.prefs.getString(MyApp.resources.getString(R.string.pr_volume_key), "no");
            if (newPref.equals("no"))
                direction = 1;
            else
                direction = -1;
            switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_UP) {
                    navigateText(-direction);// previous
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    navigateText(direction);// next
                }
                break;
            default:
                consumed = super.dispatchKeyEvent(event);
            }

        }
        return consumed;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // 101 is requestAddNote. An empty note text saves nothing. The note becomes type 2 when
        // marked as a question, otherwise type 3. The stored scroll is mScrollPos, not the live
        // scroll offset.
        case 101:
            // ADD A NOTE
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                String aNoteText = extras.getString(NoteEditor.commentExtra);
                String aDescript = aNoteText;
                if (!aNoteText.equals("")) {
                    boolean aIsQuestion = extras.getBoolean(
                            NoteEditor.questionExtra);
                    noteType = 3;
                    if (aIsQuestion)
                        noteType = 2;
                    // now save everything
                    long id = MyApp.userData.insertNoteDetailed(dbType, language,
                            cBookID, cBookSongID, cChapterNumber,
                            cTextNumber, rowId, noteType, notePlace,
                            noteStart, noteEnd, mScrollPos, noteText,
                            aDescript, "");

                    if (id != -1) {
                        refreshHighlights();
                        openTagEdit(id);
                    }
                }
            }
            break;
        // 201 is requestRefresh and only redraws the highlights.
        case 201:
            refreshHighlights();
            break;
        default:
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only "no_p" has an effect; any other value leaves orientation alone.
        if (rotationPref.equals("no_p"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("DEBUG", "DisplaTEXT onCreate()");
        layoutPassCount = 0;

        try {
            // requestWindowFeature must run before setContentView, which happens inside
            // loadFromIntent.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            activityContext = this;
            rotationPref = MyApp.prefs
                    .getString(
                            MyApp.resources.getString(R.string.pr_rotation_key),
                            "yes");
            String bgPref = MyApp.prefs
                    .getString(
                            MyApp.resources
                                    .getString(R.string.pr_showBGdiffers_key),
                            "Show");
            // Only "Show" sets the flag.
            showBgDiffers = !bgPref.equals("Show") ? false : true;

            loadFromIntent(savedInstanceState);
            // this is for selection enabling
            if (Build.VERSION.SDK_INT > 10) {
                transl2View.setCustomSelectionActionModeCallback(
                        new SelectionActionModeCallback(this, transl2View, false));
                commentView.setCustomSelectionActionModeCallback(
                        new SelectionActionModeCallback(this, commentView, true));
            } else {
                if (!isLetter)
                    transl1View.setMovementMethod(SelectableLinkMovement.getInstance());
                transl2View.setMovementMethod(SelectableLinkMovement.getInstance());
                commentView.setMovementMethod(SelectableLinkMovement.getInstance());
            }
        } catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean call_super = true;

        // A menu key release opens the popup and returns false. Menu and back otherwise go to
        // super. Any other key returns true without reaching super.
        if (keyCode == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_UP) {

            View anchor = findViewById(R.id.reading_progressBar);
            if (anchor == null)
                anchor = findViewById(R.id.harekrishna);// failsafe
            showMenu(anchor);
            call_super = false;
        } else if (keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        return call_super;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("DEBUG", "DisplaTEXT onPause");
        try {
            // clear all highlights before saving
            clearHighlights(transl2View);
            clearHighlights(commentView);
            // Reset so the next onResume restores the highlights cleared above.
            skipHighlightRestore = false;
            mScrollPos = scrollView.getScrollY();
            SharedPreferences scrollPref = getSharedPreferences("LastOpenedScreen", 0);
            SharedPreferences.Editor scrollPrefEditor = scrollPref.edit();
            // The key includes the row id, so each text keeps its own offset; row 532 uses
            // "LastScroll4Text532".
            scrollPrefEditor.putInt("LastScroll4Text" + rowId, mScrollPos);
            scrollPrefEditor.commit();
            Log.v("DEBUG",
                    "onPausetop:saved scroll to prefs. Scroll="
                            + String.valueOf(mScrollPos));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle mySavedInstanceState) {
        super.onRestoreInstanceState(mySavedInstanceState);

        // Android calls this after onCreate. It overwrites fields that loadFromIntent had already
        // taken from the same Bundle, adding the note fields and the current book, song, chapter
        // and text number.
        rowId = mySavedInstanceState.getLong("rowID");
        noteType = mySavedInstanceState
                .getInt("mANType");
        notePlace = mySavedInstanceState
                .getInt("mANPlace");
        noteStart = mySavedInstanceState
                .getInt("mANStartPos");
        noteEnd = mySavedInstanceState
                .getInt("mANEndPos");
        noteText = mySavedInstanceState.getString("mANText");
        language = mySavedInstanceState.getString("Language");
        dbType = mySavedInstanceState.getString("DBType");
        cRecordID = mySavedInstanceState.getString("RecordID");
        mode = mySavedInstanceState.getInt("Levels");

        cBookID = mySavedInstanceState
                .getInt("mCurrBookID");
        cBookSongID = mySavedInstanceState.getInt("mCurrSong");
        cChapterNumber = mySavedInstanceState.getInt("mCurrChapterNum");
        cTextNumber = mySavedInstanceState.getString("mCurrTextNum");
    }

    @Override
    public void onResume() {

        super.onResume();
        Log.d("DEBUG", "++onResume()");
        Log.d("DEBUG", "DisplaTEXT onResume. MScrollPos=" + mScrollPos);
        try {

            // Set to true, this skips one restore.
            if (!skipHighlightRestore) {
                restoreHighlights();
            }

            SharedPreferences scrollPref = getSharedPreferences("LastOpenedScreen", 0);
            int tmpScroll = scrollPref.getInt("LastScroll4Text"
                    + rowId, 0);
            // The stored offset is used only when nothing else supplied a scroll.
            if (tmpScroll > 0 && mScrollPos == 0) {
                mScrollPos = tmpScroll;
                Log.v("SCROLL",
                        "loaded scroll from prefs. Scroll="
                                + String.valueOf(mScrollPos));
            }

            if (mScrollPos > 0) {
                // The scroll is posted to the view's queue, so ScrollRestoreRunnable runs later on
                // the UI thread.
                scrollView.post(new ScrollRestoreRunnable(this));
            }

        } catch (Exception e) {
            Toast.makeText(this, "Error5: " + e.getMessage(), Toast.LENGTH_LONG)
                    .show();
            e.printStackTrace();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.v("DEBUG", "onSaveInstanceState()");
        super.onSaveInstanceState(savedInstanceState);

        // These keys match what loadFromIntent reads from a saved Bundle and what
        // onRestoreInstanceState reads back. Renaming any of them breaks restoring.
        savedInstanceState.putLong("rowID", rowId);
        savedInstanceState.putString("Language", language);
        savedInstanceState.putString("DBType", dbType);
        savedInstanceState.putString("RecordID", cRecordID);
        savedInstanceState.putInt("Levels", mode);
        savedInstanceState.putString("SearchOffsets", searchOffsets);
        savedInstanceState.putInt("Scroll", mScrollPos);

        savedInstanceState.putInt("mANType", noteType);
        savedInstanceState.putInt("mANPlace", notePlace);
        savedInstanceState.putInt("mANStartPos", noteStart);
        savedInstanceState.putInt("mANEndPos", noteEnd);
        savedInstanceState.putString("mANText", noteText);

        savedInstanceState.putInt("mCurrBookID", cBookID);
        savedInstanceState.putInt("mCurrSong", cBookSongID);
        savedInstanceState.putInt("mCurrChapterNum", cChapterNumber);
        savedInstanceState.putString("mCurrTextNum", cTextNumber);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

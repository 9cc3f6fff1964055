/*
 * Shows a chapter's introduction as HTML for a book, song and chapter taken from the launching
 * intent, with a clickable header image and a quick menu built from a string array. The text size
 * is read from the shared text-size preference, and changeTextSize both applies a new size and
 * writes it back under the same key. DisplayLink reads that key too, so a size set here carries
 * over there.
 */
package com.elmelia.reader;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class DisplayIntro extends BaseReaderActivity {

    private ImageView headerImage;
    private TextView commentText;

    final void showQuickMenu(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Quick Menu");
        // Item taps go to IntroDialogClickListener, which gets this activity so it can act on it.
        builder.setItems(R.array.textHeaderMenu1, new IntroDialogClickListener(this));
        builder.create().show();
    }

    /**
     * A dir of 0 enlarges the text by one and a dir of 1 shrinks it by one, but not below 1. Any
     * other value leaves the size as it is, yet still reapplies and saves it. For example, a scale
     * of 17 becomes 18 for dir 0, while a scale of 1 stays 1 for dir 1.
     */
    public void changeTextSize(int dir){
        switch (dir) {
        case 0:
            this.textScale++;
            break;
        case 1:
            if (this.textScale > 1)
            	this.textScale--;
            break;
        }
        commentText.setTextSize(textScale);
        SharedPreferences.Editor editor = MyApp.prefs.edit();
        // Stored as a string because onCreate and DisplayLink read this key with getString and
        // parse it with Float.valueOf.
        editor.putString(MyApp.resources.getString(R.string.pr_text_size),
                    String.valueOf(textScale));
        editor.commit();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String chapterNum;
            // Window features have to be requested before setContentView, otherwise Android
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.display_intro);

            Central.applyActivityTheme(this);
            Bundle extra = getIntent().getExtras();

            String bookIdExtra = extra.getString("BookID");
            // A missing SongID makes Integer.valueOf throw, and the catch at the end then only
            // shows the message.
            this.songId = Integer.valueOf(extra.getString("SongID"));
            if (this.songId == 0)
                this.songId = 1;
        	// Without a BookID extra, the id handed over through MyApp.pendingBookId is used and
        	// then cleared so a later launch cannot pick it up again. If both are null,
        	// Integer.valueOf throws.
        	if (bookIdExtra!=null){
                this.bookId = Integer.valueOf(bookIdExtra);
        	}else{
                this.bookId = Integer.valueOf(MyApp.pendingBookId);
                MyApp.pendingBookId = null;
        	}
            chapterNum = extra.getString("ChapterNum");
            // Same fallback as the book id, through MyApp.pendingChapterNum, which is cleared
            // after use.
            if (chapterNum!=null){
                this.chapterNumber = Integer.valueOf(chapterNum);
        	}else{
                this.chapterNumber = Integer.valueOf(MyApp.pendingChapterNum);
                MyApp.pendingChapterNum = null;
        	}
            this.mode = dataSource.getLevelsById(String.valueOf(this.bookId));
            // Falls back to "17" when no size has been saved yet.
            this.textScale = Float.valueOf(MyApp.prefs.getString(MyApp.resources.getString(R.string.pr_text_size),"17"));
            this.chapterTitle = extra.getString("ChapterTitle");

    		titleView = findViewById(R.id.title);
    		titleView.setMinTextSize(8);
            titleView.setText(this.chapterTitle);

            commentText = findViewById(R.id.textComment);
            // The description is looked up by book, song, chapter and the mode found above, then
            // rendered from HTML.
            String src = dataSource
                .getChapterDesc(Integer.valueOf(bookId), Integer.valueOf(songId),
                            Integer.valueOf(chapterNumber), mode);
            commentText.setText(Html.fromHtml(src));
            commentText.setTextSize(textScale);
            commentText.setLineSpacing(0.0f, 1.07f);
            commentText.setMovementMethod(SelectableLinkMovement.getInstance());

            headerImage = findViewById(R.id.header);
            headerImage.setOnClickListener(new IntroClickListener(this));
 
        } catch (Exception e) {
            // A failure at any step leaves the views set up only up to that point.
            Toast.makeText(this, "Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}

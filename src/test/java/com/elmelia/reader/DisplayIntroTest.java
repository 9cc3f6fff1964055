/*
 * Starts DisplayIntro with the extras it reads and checks the title and description for a book
 * with three levels and for one with four. It also checks that the first item of the header menu
 * raises the text size and saves the new size.
 */
package com.elmelia.reader;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: a chapter's intro, as DisplayChapter opens it. */
@RunWith(RobolectricTestRunner.class)
public class DisplayIntroTest {
    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /**
     * All extras are strings. Language and DBType are fixed to eng and texts, so only the English
     * texts pack is read.
     */
    static DisplayIntro open(String book, String song, String chapter, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayIntro.class)
                .putExtra("BookID", book).putExtra("SongID", song).putExtra("ChapterNum", chapter)
                .putExtra("ChapterTitle", title).putExtra("Language", "eng").putExtra("DBType", "texts");
        return AppTestSupport.start(DisplayIntro.class, intent);
    }

    @Test
    public void showsTheChapterDescriptionAndResizesIt() throws Exception {
        AppTestSupport.installEnglish();
        DisplayIntro intro = open("1", "1", "2", "The Reader Returns");
        assertTrue(AppTestSupport.screenText(intro).startsWith(
                "The Reader Returns\nThe reader comes back and finds the notes made before."));
        // four levels: the part (song) picks the chapter too
        assertTrue(AppTestSupport.screenText(open("2", "2", "1", "An Evening Talk"))
                .contains("Friends meet in the evening and talk."));

        intro.findViewById(R.id.header).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the header's dialog is the size increase. One step gives 18, stored as the
        // string "18.0" under pr_text_size.
        shadowOf(menu).clickOnItem(0);
        assertEquals(18f, ((TextView) intro.findViewById(R.id.textComment)).getTextSize(), 0.01);
        assertEquals("18.0", MyApp.prefs.getString("pr_text_size", ""));
    }
}

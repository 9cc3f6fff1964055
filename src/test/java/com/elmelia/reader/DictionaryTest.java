/*
 * Checks the Words tab of Central and the WordsList activity against the installed English pack.
 * The first test selects tab 5, looks up the Dictionary activity by the tab's label and calls
 * setupAdapter directly. It then types a prefix and reads the suggestion popup. Tapping a
 * suggestion fills the field and starts DisplayLink with the word's link id. The second test
 * checks WordsList's rows and the row id sent when one is tapped.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11, the dictionary. Suggestions are feature 2, which the licence stand-in refuses, so the Words
 * tab test goes on past the gate with the code it guards (Dictionary.setupAdapter).
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.installEnglish();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void wordsTabSuggestsWordsAndOpensTheLink() throws Exception {
        Central central = AppTestSupport.start(Central.class, new Intent());
        // tabHost is static on Central, so the tab is set through the class; index 5 is Words, the
        // sixth tab.
        Central.tabHost.setCurrentTab(5);
        AppTestSupport.idle();
        Dictionary dictionary = (Dictionary) central.getLocalActivityManager()
                .getActivity(MyApp.resources.getString(R.string.tab_Words));
        dictionary.setupAdapter();

        AutoCompleteTextView words = (AutoCompleteTextView) dictionary.findViewById(R.id.words);
        words.setText("sh");
        // Suggestions appear only after filtering, so the test waits up to 5000 ms for the adapter
        // to hold rows.
        assertTrue(AppTestSupport.waitFor(() -> words.getAdapter().getCount() > 0, 5000));
        words.showDropDown();
        ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // The popup's list is measured and laid out by hand at 480 by 400, so its child views
        // exist for screenText and getChildAt.
        suggestions.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        suggestions.layout(0, 0, 480, 400);
        assertEquals("shloka\nshloka\nverse\nBG 1.1, phr 2\n", AppTestSupport.screenText(suggestions));

        // The user taps the suggestion.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, suggestions.getItemIdAtPosition(0));
        // Picking a suggestion writes the word into the field.
        assertEquals("shloka", words.getText().toString());
        Intent link = shadowOf((Activity) central).getNextStartedActivity();
        assertEquals(DisplayLink.class.getName(), link.getComponent().getClassName());
        // The started DisplayLink gets the suggestion's path in the string extra LinkID.
        assertEquals("/BG/1/1", link.getStringExtra("LinkID"));
    }

    @Test
    public void wordsListShowsTheWordsAndOpensOne() {
        WordsList list = AppTestSupport.start(WordsList.class, new Intent());
        ListView view = list.getListView();
        assertEquals(3, view.getCount());
        assertTrue(AppTestSupport.screenText(list).contains("/BG/1/1\n"));

        // Position 2 is the third row. The id argument passed is 0, yet LinkRowID comes out as 3,
        // so the activity works out the id from the row itself.
        view.performItemClick(null, 2, 0);
        Intent link = shadowOf(list).getNextStartedActivity();
        assertEquals(DisplayLink.class.getName(), link.getComponent().getClassName());
        assertEquals(3, link.getIntExtra("LinkRowID", 0));
    }
}

/*
 * Checks that choices made on the settings screen are saved to MyApp.prefs under the keys the
 * reader reads, and that DisplayText then hides the Sanskrit view, sizes the transliteration and
 * locks to portrait. A second test checks that the test screen copies its input into two outputs.
 * choose finds the preference by title and the choice by entry text, as a user sees them.
 */
package com.elmelia.reader;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the settings screen over the preferences the reader reads; the test screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** Taps the setting titled title and picks entry in its list, as a user does. */
    private static void choose(PreferenceActivity settings, String title, String entry) {
        // Rows are scanned from the top; a title or entry that is not there runs past the end of
        // the adapter and throws.
        ListView list = settings.getListView();
        ListAdapter rows = list.getAdapter();
        int row = 0;
        while (!title.equals(String.valueOf(((Preference) rows.getItem(row)).getTitle()))) {
            row++;
        }
        list.performItemClick(null, row, rows.getItemId(row));
        // Tapping a list preference opens its choices as the latest alert dialog.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter entries = choice.getListView().getAdapter();
        int item = 0;
        while (!entry.equals(String.valueOf(entries.getItem(item)))) {
            item++;
        }
        // the choice closes itself through its window, which is laid out on the next frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(choice).clickOnItem(item);
        // Idling again lets the value be saved and the dialog close before the next choose.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void chosenSettingsAreSavedAndTheReaderFollowsThem() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.installPack("texts", "eng");
        PreferencesActivity settings = AppTestSupport.start(PreferencesActivity.class, new Intent());
        // Entries match the visible text, not the stored value: as the assertions show, Hide is
        // saved as hide and Portrait only as no_p.
        choose(settings, "Sanskrit", "Hide");
        choose(settings, "Text size", "22");
        choose(settings, "Screen rotation", "Portrait only");
        assertEquals("hide", MyApp.prefs.getString(settings.getString(R.string.pr_sanskr_key), ""));
        assertEquals("22", MyApp.prefs.getString(settings.getString(R.string.pr_text_size), ""));
        assertEquals("no_p", MyApp.prefs.getString(settings.getString(R.string.pr_rotation_key), ""));

        Intent verse = new Intent().putExtra("rowID", 1L).putExtra("Levels", 3)
                .putExtra("Language", "eng").putExtra("DBType", "texts");
        DisplayText reader = AppTestSupport.start(DisplayText.class, verse);
        assertEquals(View.GONE, reader.findViewById(R.id.textTranslit).getVisibility());
        // The size, converted from pixels back to scaled units, must be 22 times 1.3 rounded: 28.6
        // gives 29.
        assertEquals(Math.round(22 * 1.3), reader.translitView.getTextSize() / reader.getResources().getDisplayMetrics().scaledDensity, 0.01);
        // the reader handles rotation itself (configChanges), so the system calls this on a turn
        reader.onConfigurationChanged(reader.getResources().getConfiguration());
        // The saved rotation choice makes the reader request portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
    }

    @Test
    public void testScreenEchoesTheInputInBothOutputs() {
        TestActivity test = AppTestSupport.start(TestActivity.class, new Intent());
        ((EditText) test.findViewById(R.id.input)).setText("Sample text");
        // Both outputs follow the input as its text changes, with no button pressed.
        assertEquals("Sample text", test.outputView.getText().toString());
        assertEquals("Sample text", test.autofitOutputView.getText().toString());
    }
}

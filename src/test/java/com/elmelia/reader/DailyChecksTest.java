/*
 * Checks what Central does on start when the server holds a newer version of the installed pack. A
 * pack update dialog and an app update dialog both appear, and the pack dialog leads to
 * ShowDownloadableFiles. A second start on the same day adds no dialog. The server is restarted on
 * a copied data folder whose pack script has been edited, so the installed version and the offered
 * version differ.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the book list's daily checks (pack update notice, app update, silent notes backup). */
@RunWith(RobolectricTestRunner.class)
public class DailyChecksTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void newerPackAndAppAreOfferedOnceADay() throws Exception {
        AppTestSupport.installEnglish();
        // Stops the server that was used for the install, so it can be started again on the edited
        // copy.
        AppTestSupport.stopServer();
        // later the server has version 13 of the installed pack (version 12)
        File data = AppTestSupport.copyServerData(tmp.newFolder());
        Path sql = new File(data, "packs/texts_eng.sql").toPath();
        String script = new String(Files.readAllBytes(sql), StandardCharsets.UTF_8);
        // Rewrites only the text "VALUES (10, 1024, 0, 12," so that 12 becomes 13. If the script
        // lacks that text, replace changes nothing and the wait below times out.
        Files.write(sql, script.replace("VALUES (10, 1024, 0, 12,", "VALUES (10, 1024, 0, 13,").getBytes(StandardCharsets.UTF_8));
        AppTestSupport.startServer(data);

        Activity home = AppTestSupport.start(Central.class, new Intent());
        // Both dialogs appear after start returns, so the test waits up to 5000 ms for the pair
        // together.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.dialog(R.string.text_update_title) != null
                && AppTestSupport.dialog(R.string.text_app_update_title) != null, 5000));
        // the daily backup is silent: it asks nothing about the refused function
        assertNull(AppTestSupport.dialog(R.string.header_feature_not_supported));
        AppTestSupport.dialog(R.string.text_update_title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals(ShowDownloadableFiles.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Counts the shown dialogs before the second start; an equal count afterwards shows that
        // the once-a-day rule held.
        int shown = ShadowDialog.getShownDialogs().size();
        AppTestSupport.start(Central.class, new Intent());
        // A condition that is never true makes waitFor simply wait the full 1500 ms.
        AppTestSupport.waitFor(() -> false, 1500);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}

/*
 * Drives the text-error report from the reader screen and the review form from the tab menu
 * against the local server from AppTestSupport, then checks the form fields the server recorded
 * for each post. Each case goes through a dialog: a menu is inflated by hand only to get an item,
 * the item is handed to the app's own listener, the dialog is filled and its positive button
 * clicked, and background posts are awaited with waitFor. Later steps stop the server or drop the
 * network to check that each failure shows a toast and nothing crashes.
 */
package com.elmelia.reader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: a text error reported from the reader and a review from the tab menu reach the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportAndReviewTest {
    /**
     * Runs after each test, so a server left running by a test that fails partway does not carry
     * over into the next.
     */
    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /**
     * Opens the report dialog the way the reader's menu does: the PopupMenu is only a source for
     * the report item, and OptionsMenuListener does the real work.
     */
    private static void report(DisplayText reader, String text) {
        PopupMenu popup = new PopupMenu(reader, reader.getWindow().getDecorView());
        popup.inflate(R.menu.text_display_menu);
        new OptionsMenuListener(reader).onMenuItemClick(popup.getMenu().findItem(R.id.tmenu_report_err));
        // Takes the latest alert dialog as the one the listener just opened, so the listener must
        // show it synchronously; its view is cast to the EditText that holds the message.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void reportedErrorReachesTheServer() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.installPack("texts", "eng");
        // Row 1 of the eng texts pack at three levels is the verse the assertions below expect at
        // location BG 1.1.
        Intent verse = new Intent().putExtra("rowID", 1L).putExtra("Levels", 3)
                .putExtra("Language", "eng").putExtra("DBType", "texts");
        DisplayText reader = AppTestSupport.start(DisplayText.class, verse);

        report(reader, "A typo in the first verse");
        String received = reader.getString(R.string.msg_ReportReceived);
        // The post runs off the main thread, so the test polls up to five seconds for the
        // confirmation toast before reading what the server got.
        assertTrue(AppTestSupport.waitFor(() -> received.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The server keeps each post to this path as a map of form fields; exactly one entry means
        // the report was sent once.
        List<Map<String, String>> reports = AppTestSupport.server.posted("/upd/text_err_report.php");
        assertEquals(1, reports.size());
        assertEquals("A typo in the first verse", reports.get(0).get("description"));
        assertEquals("BG 1.1", reports.get(0).get("text_location"));
        assertEquals("texts", reports.get(0).get("gb_alias"));
        assertEquals("eng", reports.get(0).get("gb_lang"));
        assertEquals("12", reports.get(0).get("db_version"));
        // The progress dialog shown while sending must be gone once the answer has arrived.
        assertFalse(reader.progressDialog.isShowing());

        // the server is gone: the failure is told, not taken for a received report, nothing crashes
        AppTestSupport.stopServer();
        // Cleared so the toast count below sees only the failure message.
        ShadowToast.reset();
        report(reader, "Another one");
        // The progress dialog closing marks the end of the failed attempt; after it exactly one
        // toast, the error, must have been shown.
        assertTrue(AppTestSupport.waitFor(() -> !reader.progressDialog.isShowing(), 5000));
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Err23: "));
        assertFalse(reader.isFinishing());
    }

    @Test
    public void reviewReachesTheServerAndProblemsShowAMessage() throws Exception {
        AppTestSupport.installEnglish();
        Central central = AppTestSupport.start(Central.class, new Intent());
        // the book list's daily check offers the app update (stand-in version 2) first
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.dialog(R.string.text_app_update_title) != null, 5000));
        // The same hand-built listener is reused for every attempt below.
        PopupMenu popup = new PopupMenu(central, central.tabStrip);
        popup.inflate(R.menu.tabs_menu_l);
        CentralOptionsMenuListener menu = new CentralOptionsMenuListener(central, 0);

        // The listener builds the review form into central.reviewView, whose fields the test fills
        // before confirming.
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.mmenu_submit_review));
        ((EditText) central.reviewView.findViewById(R.id.comment)).setText("Clear and quick");
        ((RatingBar) central.reviewView.findViewById(R.id.rating)).setRating(4f);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for at least one post to the review path.
        assertTrue(AppTestSupport.waitFor(() -> !AppTestSupport.server.posted("/upd/review.php").isEmpty(), 5000));
        Map<String, String> review = AppTestSupport.server.posted("/upd/review.php").get(0);
        assertEquals("Clear and quick", review.get("comment"));
        // The float rating is sent in its string form, so 4f arrives as 4.0.
        assertEquals("4.0", review.get("rating"));
        // The user field is the user id and app version joined by a colon, both read from
        // UpdateChecker's static fields.
        assertEquals(UpdateChecker.userId + ":" + UpdateChecker.appVersion, review.get("user"));

        // no comment: asked for one, nothing sent
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.mmenu_submit_review));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the refusal toast is shown before it is read.
        AppTestSupport.idle();
        assertEquals(central.getString(R.string.msg_please_provide_comment), ShadowToast.getTextOfLatestToast());
        // Still one post: the empty form was refused before any request was made.
        assertEquals(1, AppTestSupport.server.posted("/upd/review.php").size());

        // server gone: an error message
        AppTestSupport.stopServer();
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.mmenu_submit_review));
        ((EditText) central.reviewView.findViewById(R.id.comment)).setText("Sent to nobody");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With the server stopped the send fails, and the toast text begins with Error:.
        assertTrue(AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Error: "), 5000));

        // offline: told so, no dialog
        ConnectivityManager cm = (ConnectivityManager) central.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the app answer with its no-connection message.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Kept to prove below that the offline attempt opened no new dialog.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.mmenu_submit_review));
        assertEquals(central.getString(R.string.err_noINet), ShadowToast.getTextOfLatestToast());
        assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
    }
}

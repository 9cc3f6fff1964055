/*
 * Robolectric tests of the app update check run from Central's menu against the test pack server,
 * which reports a version newer than the app's. They cover the offer dialog's what's-new and
 * install buttons, where the downloaded package is kept and how it is handed to the installer, and
 * a version string ending in a newline. They also cover a download cancelled before it runs, a
 * missing package, and a check from the About dialog when the server version equals the app's. One
 * test checks that the checker thread delivers its answer to the handler on the main thread.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.PopupMenu;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the app update check against the stand-in's version (2; the app is version 1). */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * Gives each test a fresh folder for an altered copy of the server data.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /**
     * Requires startServer beforehand, because installPack downloads from it; waits up to five
     * seconds for the update dialog that opening Central brings up.
     */
    private static Central startHome() throws Exception {
        AppTestSupport.acceptTerms();
        AppTestSupport.installPack("texts", "eng");
        Central central = AppTestSupport.start(Central.class, new Intent());
        // the book list's daily check offers the update too; it is closed to see the menu's own
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.dialog(R.string.text_app_update_title) != null, 5000));
        return central;
    }

    private static AlertDialog checkFromTheMenu(Central central) {
        // Only dialogs that are still showing are found, so dismissing the earlier one means the
        // wait below can only be met by the dialog the menu check opens.
        if (AppTestSupport.dialog(R.string.text_app_update_title) != null) {
            AppTestSupport.dialog(R.string.text_app_update_title).dismiss();
        }
        PopupMenu popup = new PopupMenu(central, central.tabStrip);
        popup.inflate(R.menu.tabs_menu_l);
        // Drives the options menu listener directly with the item from the inflated menu; the
        // popup is never shown.
        new CentralOptionsMenuListener(central, 0).onMenuItemClick(popup.getMenu().findItem(R.id.mmenu_app_update_check));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.dialog(R.string.text_app_update_title) != null, 5000));
        // By the time the answer dialog appears, the check's progress dialog must already be
        // closed.
        assertFalse(central.progressDialog.isShowing());
        return AppTestSupport.dialog(R.string.text_app_update_title);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        AppTestSupport.startServer();
        Central central = startHome();
        Activity home = central;

        AlertDialog offer = checkFromTheMenu(central);
        assertTrue(shadowOf(offer).getMessage().toString().contains("Version 2 of the reader (sample)"));
        // The neutral button opens the what's-new page instead of downloading.
        offer.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppTestSupport.idle();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("http://reader-app.example/whats-new.html", page.getDataString());

        // The dialog closes after a button press, so the check runs again to reach the install
        // path.
        offer = checkFromTheMenu(central);
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download runs in the background; this waits until the installer intent has been
        // started.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 5000));
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the package stays in the app's private folder, where other apps can't replace it; the installer reads it
        assertTrue(new File(home.getFilesDir(), "elmelia.apk").exists());
        assertFalse(new File(home.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "elmelia.apk").exists());
        // A content URI with a read grant is how the installer gets at a file kept in private
        // storage.
        assertEquals("content", install.getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Byte-for-byte equality shows that the URI resolves to the whole served package.
        byte[] served = Files.readAllBytes(new File("stubs/server/data/upd/elmelia.apk").toPath());
        try (InputStream in = home.getContentResolver().openInputStream(install.getData())) {
            assertTrue(Arrays.equals(served, in.readAllBytes()));
        }
    }

    @Test
    public void versionEndingInANewlineIsOfferedACancelledDownloadInstallsNothingAndTheCheckAnswersOnTheMainThread() throws Exception {
        File data = AppTestSupport.copyServerData(tmp.newFolder());
        // Writing 2 followed by a newline checks that the trailing newline does not stop the
        // version being read as newer.
        Files.write(new File(data, "upd/currentversion_pro.txt").toPath(), "2\n".getBytes());
        AppTestSupport.startServer(data);
        Central central = startHome();
        Activity home = central;

        // the download is held until the user has cancelled its progress dialog
        List<Runnable> held = new ArrayList<>();
        // Async tasks are queued in held instead of being executed, so the progress dialog can be
        // cancelled before the download runs.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        checkFromTheMenu(central).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog, 5000));
        ShadowDialog.getLatestDialog().cancel();
        AppTestSupport.idle();
        // Running the queued download after the cancel must start no installer within one second.
        held.forEach(Runnable::run);
        assertFalse(AppTestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 1000));

        List<Thread> handledOn = new ArrayList<>();
        // Records the thread on which each message from the checker is handled.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handledOn.add(Thread.currentThread());
            }
        };
        AppUpdateChecker checker = new AppUpdateChecker(central, handler);
        // Runs the check on its own thread and waits for it to end; idle then drains the main
        // looper so that the posted message is handled.
        checker.checkThread.start();
        checker.checkThread.join();
        AppTestSupport.idle();
        // Exactly one message is expected, handled on the main looper's thread.
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), handledOn);
    }

    @Test
    public void failedDownloadOpensNoInstallerAndTheSameVersionIsTheLatest() throws Exception {
        File data = AppTestSupport.copyServerData(tmp.newFolder());
        // Deleting the package makes the server answer the download with a 404.
        assertTrue(new File(data, "upd/elmelia.apk").delete());
        AppTestSupport.startServer(data);
        Central central = startHome();
        Activity home = central;

        checkFromTheMenu(central).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast carries the connection's error text, and no installer is started.
        assertTrue(AppTestSupport.waitFor(() -> "Server returned response code:404".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(shadowOf(home).getNextStartedActivity());

        // Setting the server version to the app's own version 1 makes the next check report that
        // the latest version is installed.
        Files.write(new File(data, "upd/currentversion_pro.txt").toPath(), "1".getBytes());
        PopupMenu popup = new PopupMenu(central, central.tabStrip);
        popup.inflate(R.menu.tabs_menu_l);
        new CentralOptionsMenuListener(central, 0).onMenuItemClick(popup.getMenu().findItem(R.id.mmenu_about));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // In the About dialog, the negative button runs the update check.
        about.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        String latest = central.getString(R.string.msg_latest_version_installed);
        assertTrue(AppTestSupport.waitFor(() -> latest.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(central.progressDialog.isShowing());
        // For an equal version no offer dialog appears, and the progress dialog is closed.
        assertNull(AppTestSupport.dialog(R.string.text_app_update_title));
    }
}

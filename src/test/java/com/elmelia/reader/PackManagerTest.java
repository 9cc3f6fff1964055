/*
 * Robolectric tests of pack management against a server that AppTestSupport starts before each
 * test and stops after it, whose url() the download links use. One test follows the app from
 * Startup through the downloadable list, the details screen and LoadDatabase into Central. Another
 * installs a pack, edits its chapters table so Update appears, and drives Update and Remove on the
 * details screen. A third gives LoadDatabase and the details screen a missing pack, a denied
 * permission, no network and a stopped server. The last checks what scanDirectory registers from a
 * folder of copied files. Activities are chained with follow, and background work is awaited with
 * waitFor and a timeout.
 */
package com.elmelia.reader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: pack list, pack details, install / update / remove, and their failures. */
@RunWith(RobolectricTestRunner.class)
public class PackManagerTest {
    @Before
    public void setUp() throws Exception {
        // The server is up before each test, so pack list fetches and downloads can reach it.
        AppTestSupport.startServer();
        AppTestSupport.acceptTerms();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** The pack list's entry for a pack, parsed by the app from the stand-in's list. */
    private static PackInfo listed(int index) {
        // Fetched on the test thread with no owner passed; books then holds the parsed entries,
        // and index 0 is the texts pack the tests use.
        BookListUpdateTask list = new BookListUpdateTask(null);
        list.fetchBookList();
        return (PackInfo) list.books.get(index);
    }

    private static Intent details(PackInfo pack) {
        // Carries the PackInfo under "FileDetails", the key that ShowFileDetails and LoadDatabase
        // are both given here.
        return new Intent(RuntimeEnvironment.getApplication(), ShowFileDetails.class).putExtra("FileDetails", pack);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void installFromThePackListOpensCentral() throws Exception {
        ShowDownloadableFiles list = (ShowDownloadableFiles) AppTestSupport.follow(
                AppTestSupport.start(Startup.class, new Intent(Intent.ACTION_MAIN)));
        // Waits up to 10 s for both listed packs to appear.
        assertTrue(AppTestSupport.waitFor(() -> list.getListView().getCount() == 2, 10000));
        String rows = AppTestSupport.screenText(list);
        // The drawn rows double as the failure message.
        assertTrue(rows, rows.contains("= texts, ") && rows.contains("= ENG, ") && rows.contains("= RUS, "));

        shadowOf(list.getListView()).performItemClick(0);
        ShowFileDetails details = (ShowFileDetails) AppTestSupport.follow(list);
        // Not installed yet: status "ready" and version 12, with Remove and Update hidden.
        assertEquals(MyApp.resources.getString(R.string.txt_download_manager_status) + ": ready", text(details, R.id.gbstatus));
        assertEquals(MyApp.resources.getString(R.string.txt_download_manager_version) + ": 12", text(details, R.id.gbversion));
        assertEquals(View.GONE, shown(details, R.id.btnRemovePack));
        assertEquals(View.GONE, shown(details, R.id.btnUpdatePack));

        // Granted before the click; without it, the click asks for the permission instead, as the
        // failure test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.findViewById(R.id.btnDownloadPack).performClick();
        LoadDatabase load = (LoadDatabase) AppTestSupport.follow(details);
        // LoadDatabase finishes itself once the download and install are done.
        assertTrue(AppTestSupport.waitFor(load::isFinishing, 10000));
        assertTrue(load.progressBar.getMax() > 0);
        // A full bar with a nonzero max means the whole download was counted.
        assertEquals(load.progressBar.getMax(), load.progressBar.getProgress());

        // Packs go under "Elmelia/" on external storage, and the listed version 12 is what gets
        // registered.
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/Elmelia/", MyApp.dataManager.getBasePath());
        assertTrue(new File(MyApp.dataManager.getBasePath(), "elmelia_texts_eng.db").isFile());
        assertEquals(12, MyApp.dataManager.findDatabase("texts", "eng").getDbVersion());
        Activity central = AppTestSupport.follow(load);
        assertTrue(AppTestSupport.screenText(central).contains("Sample Dialogue"));
    }

    /** Installed: Remove, and Update only for another version; Update replaces the pack, Remove deletes it. */
    @Test
    public void updateAndRemoveAnInstalledPack() throws Exception {
        PackInfo pack = listed(0);
        Database installed = AppTestSupport.installPack("texts", "eng");
        ShowFileDetails details = AppTestSupport.start(ShowFileDetails.class, details(pack));
        // Installed at the listed version, so only Remove is offered.
        assertEquals(View.GONE, shown(details, R.id.btnDownloadPack));
        assertEquals(View.GONE, shown(details, R.id.btnUpdatePack));
        assertEquals(View.VISIBLE, shown(details, R.id.btnRemovePack));

        // This edit, followed by the rescan, is what makes the details screen offer Update.
        installed.getDatabase().execSQL("UPDATE chapters SET number = 11 WHERE book_id = '1024'");
        MyApp.dataManager.scanDirectory("");
        // A new screen, since the buttons are checked right after setup and only this one was
        // built after the rescan.
        ActivityController<ShowFileDetails> older = Robolectric.buildActivity(ShowFileDetails.class, details(pack)).setup();
        assertEquals(View.VISIBLE, shown(older.get(), R.id.btnUpdatePack));
        older.get().findViewById(R.id.btnUpdatePack).performClick();
        LoadDatabase load = (LoadDatabase) AppTestSupport.follow(older.get());
        assertTrue(AppTestSupport.waitFor(load::isFinishing, 10000));
        // A finished update moves on to Central, and the registered version is back to 12.
        assertEquals(Central.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
        assertEquals(12, MyApp.dataManager.findDatabase("texts", "eng").getDbVersion());

        // Remove is pressed on the same screen after the update.
        older.get().findViewById(R.id.btnRemovePack).performClick();
        AppTestSupport.idle();
        // The buttons swap back to Download.
        assertEquals(View.VISIBLE, shown(older.get(), R.id.btnDownloadPack));
        assertEquals(View.GONE, shown(older.get(), R.id.btnRemovePack));
        assertNull(MyApp.dataManager.findDatabase("texts", "eng"));
        // The pack file is deleted, leaving the folder empty.
        assertEquals("[]", Arrays.toString(new File(MyApp.dataManager.getBasePath()).list()));
    }

    /** A pack the server lacks (404), no network, a refused permission, the server down: an error, nothing registered. */
    @Test
    public void failuresShowAnErrorAndRegisterNothing() throws Exception {
        PackInfo unknown = listed(0);
        unknown.alias = "none";
        // Points at a file that is not on the server, so the download fails with a 404.
        unknown.downloadLink = AppTestSupport.server.url() + "/packs/none_eng.zip";
        LoadDatabase load = AppTestSupport.start(LoadDatabase.class,
                new Intent().putExtra("FileDetails", unknown));
        assertTrue(AppTestSupport.waitFor(load::isFinishing, 10000));
        // The toast text doubles as the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("404"));
        assertNull(shadowOf(load).getNextStartedActivity());
        // The failure leaves no partial file behind, and Central is never started.
        assertEquals("[]", Arrays.toString(new File(MyApp.dataManager.getBasePath()).list()));

        ShowFileDetails details = AppTestSupport.start(ShowFileDetails.class, details(listed(0)));
        details.findViewById(R.id.btnDownloadPack).performClick();
        // With the permission not granted, the click asks for it under request code 100.
        assertEquals(100, shadowOf(details).getLastRequestedPermission().requestCode);
        // The denial is delivered straight to the screen's handler.
        details.onRequestPermissionsResult(100, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(MyApp.resources.getString(R.string.msg_permission_den), ShadowToast.getTextOfLatestToast());
        shadowOf(details).getNextStartedActivity(); // the permission request
        assertNull(shadowOf(details).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoadDatabase offline = AppTestSupport.start(LoadDatabase.class, new Intent().putExtra("FileDetails", listed(0)));
        // No wait is needed: LoadDatabase gives up at once, before any download.
        assertTrue(offline.isFinishing());
        assertEquals(MyApp.resources.getString(R.string.err_noINet), ShadowToast.getTextOfLatestToast());
        assertNull(MyApp.dataManager.findDatabase("texts", "eng"));

        AppTestSupport.stopServer();
        // Clears the earlier no-network toast, so the wait below can only end on a toast from the
        // list fetch.
        ShadowToast.reset();
        ShowDownloadableFiles list = AppTestSupport.start(ShowDownloadableFiles.class, new Intent());
        assertTrue(AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals(MyApp.resources.getString(R.string.err_noINet), ShadowToast.getTextOfLatestToast());
        // The failed fetch leaves the list empty.
        assertEquals(0, list.getListView().getCount());
    }

    /** The scan reads collection and language from the file name, also in a folder whose path holds "elmelia". */
    @Test
    public void scanFindsThePacksItIsGiven() throws Exception {
        AppTestSupport.installPack("texts", "eng");
        AppTestSupport.installPack("texts", "rus");
        // A folder under the app's files directory whose path contains "elmelia".
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.elmelia.reader/Elmelia");
        dir.mkdirs();
        for (String name : new String[] {"elmelia_texts_eng.db", "elmelia_texts_rus.db"}) {
            Files.copy(new File(MyApp.dataManager.getBasePath(), name).toPath(), new File(dir, name).toPath());
        }
        // An empty file with another name must not be taken for a pack; the type list stays
        // ["texts"].
        Files.write(new File(dir, "notes.txt").toPath(), new byte[0]);
        // The trailing slash is added here, before the folder is scanned.
        MyApp.dataManager.scanDirectory(dir.getPath() + "/");
        assertEquals(Arrays.asList("texts"), MyApp.dataManager.getTypes());
        // Compared as sets, so the order the languages come in does not matter.
        assertEquals(new HashSet<>(Arrays.asList("eng", "rus")), new HashSet<>(MyApp.dataManager.getLanguages()));
    }
}

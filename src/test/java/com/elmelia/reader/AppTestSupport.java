package com.elmelia.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.elmelia.stub.PackServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the server stand-in with the app pointed at it, packs installed as a user would have
 * them, activities started and followed, and the screen read.
 */
class AppTestSupport {
    /**
     * Static, so stopServer in a test's teardown can reach a server that any helper started.
     */
    static PackServer server;

    /** Starts the server stand-in and restarts the app with its preference elmelia_server set to it. */
    static PackServer startServer() throws Exception {
        server = PackServer.start(new File("stubs/server/data"));
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the new server is stored before onCreate runs again.
        MyApp.prefs.edit().putString("elmelia_server", server.url()).commit();
        app.onCreate();
        return server;
    }

    /** As startServer(), but the stand-in serves the given data folder (a test's altered copy). */
    static PackServer startServer(File dataDir) throws Exception {
        server = PackServer.start(dataDir);
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        MyApp.prefs.edit().putString("elmelia_server", server.url()).commit();
        app.onCreate();
        return server;
    }

    /** Copies the stand-in's data folder into dir, for a test to alter what the server says. */
    static File copyServerData(File dir) throws Exception {
        Path from = new File("stubs/server/data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // Same relative path under dir; Files.walk lists a folder before its contents, so
                // each parent exists before its files are copied.
                Path to = dir.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return dir;
    }

    /** The last shown alert dialog with the given title that is still showing, or null. */
    static AlertDialog dialog(int titleId) {
        String title = RuntimeEnvironment.getApplication().getString(titleId);
        // Overwritten on each match, so the last matching dialog shown wins.
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    static void acceptTerms() {
        MyApp.prefs.edit().putBoolean("PREF_HasUserAcceptedTC", true).commit();
    }

    /** Server stand-in, terms accepted, the English texts pack installed. */
    static void installEnglish() throws Exception {
        startServer();
        acceptTerms();
        installPack("texts", "eng");
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Downloads a pack's archive from the stand-in, unpacks it into the base folder and selects it. */
    static Database installPack(String collection, String language) throws Exception {
        File dir = new File(MyApp.dataManager.getBasePath());
        dir.mkdirs();
        URL url = new URL(server.url() + "/packs/" + collection + "_" + language + ".zip");
        try (ZipInputStream zip = new ZipInputStream(url.openStream())) {
            // Only the first zip entry is written and any further entries are ignored; an archive
            // with no entries gives null here.
            ZipEntry entry = zip.getNextEntry();
            try (OutputStream out = new FileOutputStream(new File(dir, entry.getName()))) {
                copy(zip, out);
            }
        }
        // The folder is rescanned so that selectDatabase can find the new file.
        MyApp.dataManager.scanDirectory("");
        MyApp.dataManager.selectDatabase(collection, language, 1);
        return MyApp.dataManager.loadSavedDatabase(MyApp.prefs);
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idles so that work started during setup can post its results before the test looks.
        idle();
        return activity;
    }

    /** Starts the activity that the given one started last, as the system would. */
    static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // null when nothing was started, or when the intent names only an action and no component.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class);
        return start(type, next);
    }

    /** Runs the main looper until background work has had time to post its results. */
    static void idle() {
        // The condition never holds, so this always runs for the full 300 ms.
        waitFor(() -> false, 300);
    }

    /** Runs the main looper until the condition holds, or the time (ms) runs out; returns the condition. */
    static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Idles before each check so posted results are seen; the 20 ms sleep gives background
            // threads time to run.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and counts as a failure.
                return false;
            }
        } while (System.currentTimeMillis() < end);
        // One last idle and check once time runs out, so a result posted during the final sleep
        // still counts.
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    /** The visible texts of a view tree, one per line. */
    static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden or gone view is skipped along with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}

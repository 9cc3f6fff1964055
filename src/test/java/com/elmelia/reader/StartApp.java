/*
 * Runs the whole app once outside the suite: starts the pack server over stubs/server/data, points
 * the app's server preference at it, launches Startup, then builds each activity the current one
 * starts until none is started. Every newly built activity gets five seconds of main-looper
 * idling, so background work can reach its screen. The last screen's visible texts are printed and
 * its view tree is drawn at 480 by 800 into target/screen.png. The server is stopped even when a
 * step fails.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.elmelia.stub.PackServer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app under Robolectric with the server stand-in, launches the
 * manifest's launcher activity, follows each activity it starts, prints the screen it ends on and
 * saves it as target/screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {
    @Test
    public void start() throws Exception {
        PackServer server = PackServer.start(new File("stubs/server/data"));
        try {
            MyApp app = (MyApp) RuntimeEnvironment.getApplication();
            // The preference is written before onCreate is called again, so the app sets itself up
            // with this server's URL.
            MyApp.prefs.edit().putString("elmelia_server", server.url()).commit();
            app.onCreate();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Startup is built directly with the launch intent, rather than the class the intent
            // names.
            Activity activity = Robolectric.buildActivity(Startup.class, intent).setup().get();
            System.out.println("started: " + activity.getClass().getSimpleName());
            Intent next;
            // Stops when nothing was started or the intent names no component, as an implicit one
            // does.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null
                    && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                // Fifty rounds of a 100 ms sleep and an idle give background threads time to post
                // their results to the paused main looper.
                for (int i = 0; i < 50; i++) {
                    Thread.sleep(100);
                    ShadowLooper.idleMainLooper();
                }
                System.out.println("started: " + activity.getClass().getSimpleName());
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("screen: " + activity.getClass().getSimpleName());
            printTexts(root);
            // Measured and laid out at the bitmap's size, so that drawing fills the whole 480 by
            // 800 image.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved: target/screen.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Prints each non-empty TextView text depth first, skipping any view that is not VISIBLE
     * together with all of its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

/*
 * Drives the Startup activity under Robolectric in three setups and checks which activity it
 * starts next. A fresh install goes to AcceptEULA. Accepted terms plus an installed pack reach
 * Central. Accepted terms with no pack go to ShowDownloadableFiles. tearDown calls
 * AppTestSupport.stopServer after every test, including the tests that never start a server.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.content.Intent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: Startup's routes, as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartupRoutesTest {
    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void freshInstallOpensTheTerms() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // Builds the package's launch intent, as the launcher would, instead of the bare
        // ACTION_MAIN intent the other two tests pass to AppTestSupport.start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Startup startup = Robolectric.buildActivity(Startup.class, launch).setup().get();
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(AcceptEULA.class.getName(), next.getComponent().getClassName());
    }

    /** Terms and a pack: Central opens on the installed pack, even when the saved choice names one not there. */
    @Test
    public void termsAndPackOpenCentral() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.acceptTerms();
        AppTestSupport.installPack("texts", "rus");
        // The saved choice names "eng" while only the "rus" pack exists, so the Russian line
        // asserted below can come only from the installed pack.
        MyApp.prefs.edit().putString("DB_LANGUAGE", "eng").commit();

        Startup startup = AppTestSupport.start(Startup.class, new Intent(Intent.ACTION_MAIN));
        // Startup must have finished itself, not merely started Central on top of itself.
        assertTrue(startup.isFinishing());
        Activity central = AppTestSupport.follow(startup);
        assertTrue(central instanceof Central);
        assertTrue(AppTestSupport.screenText(central).contains("Пример диалога"));
    }

    @Test
    public void termsWithoutPackOpenThePackList() {
        AppTestSupport.acceptTerms();
        Startup startup = AppTestSupport.start(Startup.class, new Intent(Intent.ACTION_MAIN));
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(ShowDownloadableFiles.class.getName(), next.getComponent().getClassName());
    }
}

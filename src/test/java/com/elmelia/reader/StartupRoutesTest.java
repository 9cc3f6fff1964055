package com.elmelia.reader;

import android.app.Activity;
import android.content.Intent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: Startup's routes once the terms are accepted (the fresh install is in StartupTest). */
@RunWith(RobolectricTestRunner.class)
public class StartupRoutesTest {
    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** Terms and a pack: Central opens on the installed pack, even when the saved choice names one not there. */
    @Test
    public void termsAndPackOpenCentral() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.acceptTerms();
        AppTestSupport.installPack("texts", "rus");
        MyApp.prefs.edit().putString("DB_LANGUAGE", "eng").commit();

        Startup startup = AppTestSupport.start(Startup.class, new Intent(Intent.ACTION_MAIN));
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

package com.elmelia.reader;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void freshInstallOpensTheTerms() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Startup startup = Robolectric.buildActivity(Startup.class, launch).setup().get();
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(AcceptEULA.class.getName(), next.getComponent().getClassName());
    }
}

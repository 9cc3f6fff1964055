/*
 * Robolectric tests of the terms screen that Startup opens on a fresh install. Reading opens the
 * terms page in a browser and a later press agrees; the screen then moves on to the pack list or
 * to Central, depending on whether a pack is installed. Other checks cover the language buttons,
 * which pick the page language and undo the agreement, the offline toast, and Exit finishing
 * through Startup.
 */
package com.elmelia.reader;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the terms screen (read, agree, language, exit). */
@RunWith(RobolectricTestRunner.class)
public class AcceptEulaTest {
    @After
    public void tearDown() {
        // Runs after every test; stopServer does nothing when the test never started a server.
        AppTestSupport.stopServer();
    }

    /** The terms screen as opened by Startup on a fresh install. */
    private static ActivityController<AcceptEULA> openTerms() {
        Startup startup = AppTestSupport.start(Startup.class, new Intent(Intent.ACTION_MAIN));
        // Builds the terms screen from the intent Startup actually started, so any extras Startup
        // put on it are kept.
        return Robolectric.buildActivity(AcceptEULA.class, shadowOf(startup).getNextStartedActivity()).setup();
    }

    /** Read (browser page), back on the screen the button agrees; agreeing with no pack opens the pack list. */
    @Test
    public void readThenAgreeOpensThePackList() {
        ActivityController<AcceptEULA> controller = openTerms();
        AcceptEULA eula = controller.get();
        eula.readEulaButton.performClick();
        Intent page = shadowOf(eula).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://reader.example/pages/eng/eula.html", page.getDataString());
        // Opening the page on its own does not count as acceptance.
        assertFalse(MyApp.hasAcceptedTerms());

        // Pausing and resuming acts as the return from the browser; after that, the same button
        // shows the agree label.
        controller.pause().resume();
        assertEquals(MyApp.resources.getString(R.string.label_agree_eula), eula.readEulaButton.getText().toString());
        eula.readEulaButton.performClick();
        assertTrue(MyApp.hasAcceptedTerms());
        Intent next = shadowOf(eula).getNextStartedActivity();
        // No pack is installed in this test, so agreeing leads to the list of downloadable packs.
        assertEquals(ShowDownloadableFiles.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void agreeingWithAPackInstalledOpensCentral() throws Exception {
        // The server is needed so that installPack can download the English archive.
        AppTestSupport.startServer();
        AppTestSupport.installPack("texts", "eng");
        AcceptEULA eula = openTerms().get();
        eula.readEulaButton.performClick();
        // The first press opens the page and the second is expected to agree, with no pause and
        // resume in between.
        eula.readEulaButton.performClick();
        assertEquals(Central.class.getName(), shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
        assertTrue(eula.isFinishing());
    }

    /** Russian page; a language change undoes the agreement; offline nothing opens; Exit closes through Startup. */
    @Test
    public void languageOfflineAndExit() {
        AcceptEULA eula = openTerms().get();
        // Choosing Russian makes the read button open the Russian page.
        eula.findViewById(R.id.TC_rus).performClick();
        eula.readEulaButton.performClick();
        assertEquals("http://reader.example/pages/rus/eula.html", shadowOf(eula).getNextStartedActivity().getDataString());
        eula.findViewById(R.id.TC_eng).performClick();
        // Switching back to English resets the button to its read label, so the next press opens
        // the page again instead of agreeing.
        assertEquals(MyApp.resources.getString(R.string.label_read_eula), eula.readEulaButton.getText().toString());
        eula.readEulaButton.performClick();
        assertEquals("http://reader.example/pages/eng/eula.html", shadowOf(eula).getNextStartedActivity().getDataString());
        assertFalse(MyApp.hasAcceptedTerms());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the read press must only show a toast and open nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        eula.findViewById(R.id.TC_rus).performClick();
        eula.readEulaButton.performClick();
        assertEquals(MyApp.resources.getString(R.string.msg_not_online_eula), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(eula).getNextStartedActivity());

        eula.exitButton.performClick();
        assertTrue(eula.isFinishing());
        // Exit hands over to Startup, which has to finish at once without opening another screen.
        Startup exit = AppTestSupport.start(Startup.class, shadowOf(eula).getNextStartedActivity());
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
    }
}

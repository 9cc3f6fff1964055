/*
 * Drives the home activity, Central, under Robolectric and checks the screen text, the tab widget,
 * the dialogs and the started intents that follow taps on the title, the language area, the help
 * icon and the header menu. Each test prepares the installed packs through the shared support
 * helpers and then starts Central. It reads nextStarted to see which activity a tap would launch.
 * Where a restart is expected, it starts Central again with that intent and checks the rebuilt
 * screen. The tearDown stops the server after every test.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TabWidget;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.elmelia.reader.AppTestSupport.*;
import static com.elmelia.reader.ReaderTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the home screen, its tabs, help and about, and the change of collection and language. */
@RunWith(RobolectricTestRunner.class)
public class CentralTest {
    @After
    public void tearDown() {
        // Runs after every test, even a failed one, so a server left running by one test does not
        // carry into the next.
        stopServer();
    }

    @Test
    public void homeShowsTabsTitlesHelpAndAbout() throws Exception {
        installEnglish();
        Central central = start(Central.class, new Intent());
        String screen = screenText(central);
        // The screen text has one view text per line from top to bottom: the title, the language
        // code, then the six tab labels, so startsWith pins their order.
        assertTrue(screen, screen.startsWith("Books: texts\neng\nBooks\nQuotes\nQuestions\nNotes\nTags\nWords\n"));
        assertTrue(screen, screen.contains("Sample Dialogue"));

        TabWidget tabs = central.getTabHost().getTabWidget();
        String[] titles = {"Books: texts", "Quotes", "Questions", "Notes", "Tags", "Words"};
        // Walks the tabs from last to first, so every click really changes the tab, and the last
        // pass proves that the Books title comes back after the others.
        for (int i = titles.length - 1; i >= 0; i--) {
            tabs.getChildTabViewAt(i).performClick();
            idle();
            assertEquals(titles[i], central.titleView.getText().toString());
            // Each tab's content is an activity that the LocalActivityManager keeps under the tab
            // tag; null here would mean that selecting the tab started no activity.
            assertNotNull(central.getLocalActivityManager().getActivity(central.getTabHost().getCurrentTabTag()));
        }

        // Help is opened from the Questions tab, index 2 in titles.
        tabs.getChildTabViewAt(2).performClick();
        central.helpIcon.performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(screenText(help.getWindow().getDecorView()).startsWith("Help\nYour questions,"));
        // The OK button must close the dialog, which isShowing being false confirms.
        help.findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(help.isShowing());

        // Tapping the header opens the menu, and tapMenu then picks an item from it.
        central.findViewById(R.id.header).performClick();
        tapMenu(R.id.mmenu_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // 12 is the pack version of the installed English pack, the same number DailyChecksTest
        // raises to 13 on the server copy.
        assertTrue(screenText(about.getWindow().getDecorView()).contains("Book pack version: 12"));
    }

    @Test
    public void otherLanguageRebuildsHomeWithoutWordsTab() throws Exception {
        installEnglish();
        Central central = start(Central.class, new Intent());
        // With only English installed, the language tap shows a toast and starts nothing.
        central.languageLayout.performClick();
        assertEquals("Translation database is not available", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(central));

        installPack("texts", "rus");
        // Makes English texts current before the tap, so the tap has one other language, rus, to
        // move to.
        MyApp.dataManager.selectDatabase("texts", "eng", 1);
        central.languageLayout.performClick();
        Intent restart = nextStarted(central);
        // assertEquals on the whole flag set, not a bit test, so any extra flag on the restart
        // intent fails.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
        Central russian = start(Central.class, restart);
        String screen = screenText(russian);
        assertTrue(screen, screen.startsWith("Books: texts\nrus\nBooks\nQuotes\nQuestions\nNotes\nTags\nПример диалога\n"));
        // Russian gets five tabs. Words is left out, and in the screen text the Russian book title
        // follows Tags directly.
        assertEquals(5, russian.getTabHost().getTabWidget().getTabCount());
    }

    @Test
    public void singleCollectionOffersDownloads() throws Exception {
        installEnglish();
        installPack("texts", "rus");
        Central central = start(Central.class, new Intent());
        // Two languages of one collection still count as one collection, so the title tap offers
        // downloads and shows no list.
        central.titleView.performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(screenText(offer.getWindow().getDecorView()).startsWith(
                "Change collection\nOnly one collection is installed. Download more books?"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ShowDownloadableFiles.class.getName(), nextStarted(central).getComponent().getClassName());
    }

    @Test
    public void otherCollectionsSwitchOrChooseFromTheList() throws Exception {
        // the stand-in also serves the sample as two more collections and a third language
        File data = copyServerData(Files.createTempDirectory("collections").toFile());
        // Each extra pack is a copy of texts_eng's .sql and .properties under a new name, so the
        // server offers talks_eng, verses_eng and texts_ger as well.
        for (String pack : new String[] {"talks_eng", "verses_eng", "texts_ger"}) {
            for (String kind : new String[] {".sql", ".properties"}) {
                Files.copy(new File(data, "packs/texts_eng" + kind).toPath(), new File(data, "packs/" + pack + kind).toPath());
            }
        }
        startServer(data);
        acceptTerms();
        installPack("talks", "eng");
        installPack("texts", "eng");
        Central central = start(Central.class, new Intent());
        // With exactly two collections, the title tap switches straight to the other one, talks,
        // through a restart and with no dialog.
        central.titleView.performClick();
        Intent restart = nextStarted(central);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
        assertTrue(screenText(start(Central.class, restart)).startsWith("Books: talks\neng\n"));

        installPack("verses", "eng");
        central.titleView.performClick();
        // With a third collection installed, the tap shows a list dialog holding the three
        // collection names.
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, list.getListView().getCount());
        // Searches for "texts" rather than assuming a fixed item order; the loop assumes the item
        // is present.
        int texts = 0;
        while (!list.getListView().getAdapter().getItem(texts).equals("texts")) {
            texts++;
        }
        shadowOf(list).clickOnItem(texts);
        assertEquals("texts", MyApp.getCurrentBookSource().collection);
        assertNotNull(nextStarted(central));

        // texts now exists in eng, ger and rus, so the language tap shows a list instead of
        // switching.
        installPack("texts", "ger");
        installPack("texts", "rus");
        MyApp.dataManager.selectDatabase("texts", "eng", 1);
        central.languageLayout.performClick();
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, languages.getListView().getCount());
        // Relies on central.languages holding the languages in the same order as the dialog items.
        shadowOf(languages).clickOnItem(central.languages.indexOf("rus"));
        assertEquals("rus", MyApp.getCurrentBookSource().language);
        assertTrue(screenText(start(Central.class, nextStarted(central))).startsWith("Books: texts\nrus\n"));
    }
}

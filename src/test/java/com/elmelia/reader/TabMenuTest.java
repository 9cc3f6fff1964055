/*
 * Opens Central with the English pack and calls CentralOptionsMenuListener.onMenuItemClick
 * directly for each tab-menu item. Each item's result is checked on the intent it starts: web
 * pages by data URL, the contact item by the mail intent it wraps, and screens by class name.
 * Every started intent is taken from the same activity with getNextStartedActivity, which hands
 * them back one per call in the order they were started. So each check must sit right after its
 * own click. The test ends with the help dialog on the second tab.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupMenu;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the tab menu's about, version history, donate, contact and download books and settings items; the help video. */
@RunWith(RobolectricTestRunner.class)
public class TabMenuTest {
    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void menuItemsOpenTheirDialogsAndPages() throws Exception {
        AppTestSupport.installEnglish();
        Central central = AppTestSupport.start(Central.class, new Intent());
        Activity home = central;
        // The test goes on only once the dialog titled text_app_update_title exists; if it has not
        // appeared within 5000 ms, the assertion fails here.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.dialog(R.string.text_app_update_title) != null, 5000));
        // The popup is never shown: it only inflates tabs_menu_l so that real MenuItems can be
        // looked up by id and passed to the listener.
        PopupMenu popup = new PopupMenu(central, central.tabStrip);
        popup.inflate(R.menu.tabs_menu_l);
        CentralOptionsMenuListener menu = new CentralOptionsMenuListener(central, 0);

        menu.onMenuItemClick(popup.getMenu().findItem(R.id.mmenu_about));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        String text = AppTestSupport.screenText(about.getWindow().getDecorView());
        // The dialog's whole text is the failure message, so a mismatch shows what the About
        // dialog actually held.
        assertTrue(text, text.contains(central.getString(R.string.about_version) + " 1.0"));
        assertTrue(text.contains(central.getString(R.string.about_db_version) + " 12"));
        about.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppTestSupport.idle();
        // The About dialog's neutral button links to the test server's what's-new page. The
        // version-history item below opens a fixed address instead.
        assertEquals(AppTestSupport.server.url() + "/whats-new.html", shadowOf(home).getNextStartedActivity().getDataString());

        menu.onMenuItemClick(popup.getMenu().findItem(R.id.mmenu_app_version_history));
        assertEquals("http://reader.example/whats-new.html", shadowOf(home).getNextStartedActivity().getDataString());
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.mmenu_donate));
        assertEquals("http://lotusreader.example/donate.html", shadowOf(home).getNextStartedActivity().getDataString());
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.mmenu_contact_developer));
        // The started intent carries the mail as its EXTRA_INTENT, so the ACTION_SEND action and
        // the recipient are read from that inner intent.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"feedback@lotusreader.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.mmenu_download_books));
        assertEquals(ShowDownloadableFiles.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.mmenu_settings));
        assertEquals(PreferencesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The help icon is clicked with tab 1 current. The video button must both open the
        // server's help page and dismiss the dialog.
        central.tabHost.setCurrentTab(1);
        central.helpIcon.performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        help.findViewById(R.id.dialogButtonShowVideo).performClick();
        assertEquals(AppTestSupport.server.url() + "/help/index.html", shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(help.isShowing());
    }
}

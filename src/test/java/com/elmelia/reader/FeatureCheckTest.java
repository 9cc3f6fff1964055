/*
 * Checks that the feature check refuses every function. A refusal dialog leads to the
 * SubscriptionManager list of functions, where every row is disabled and shows "N/A". Preference
 * cookies claiming all functions, an account on the device, a fresh check against the test server
 * and being offline all leave functions refused, and offline the gated call only shows a toast.
 * The tests share static MyApp state (prefs, accountName, updateChecker), which tearDown partly
 * resets.
 */
package com.elmelia.reader;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the feature check, which the licence stand-in always refuses, and the list of functions. */
@RunWith(RobolectricTestRunner.class)
public class FeatureCheckTest {
    @After
    public void tearDown() {
        // Stops any server a test started, so the next test does not find one running.
        AppTestSupport.stopServer();
        // the account found by MyApp stays in its static field; later tests start without one
        MyApp.accountName = "";
    }

    private static void tap(Central central, int itemId) {
        // Inflates the tab menu into a PopupMenu anchored at the tab strip and hands the item to a
        // fresh CentralOptionsMenuListener with 0 as its second argument, so no popup is shown.
        PopupMenu popup = new PopupMenu(central, central.tabStrip);
        popup.inflate(R.menu.tabs_menu_l);
        new CentralOptionsMenuListener(central, 0).onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    private static Activity followWhenStarted(Activity from) throws Exception {
        // The next activity may be started after the click returns, so this polls for up to 5000
        // ms and fails the test, rather than following nothing, when none appears.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
        return AppTestSupport.follow(from);
    }

    @Test
    public void refusedFunctionLeadsToTheListOfFunctions() throws Exception {
        AppTestSupport.installEnglish();
        Central central = AppTestSupport.start(Central.class, new Intent());

        // Restoring notes is gated, so Central shows the refusal dialog, whose message must be the
        // resource filled with 18.
        tap(central, R.id.mmenu_restore_notes);
        AlertDialog refusal = AppTestSupport.dialog(R.string.header_feature_not_supported);
        assertEquals(central.getString(R.string.text_feature_not_supported, 18), shadowOf(refusal).getMessage().toString());
        // The positive button of the refusal leads to the list of functions.
        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity functions = followWhenStarted(central);

        assertTrue(functions instanceof SubscriptionManager);
        // The list has one row per entry of R.array.citems, in the same order, each with that name
        // as its alias and disabled.
        String[] names = central.getResources().getStringArray(R.array.citems);
        ListAdapter rows = ((SubscriptionManager) functions).getListAdapter();
        assertEquals(names.length, rows.getCount());
        for (int i = 0; i < names.length; i++) {
            BookInfo row = (BookInfo) rows.getItem(i);
            assertEquals(names[i], row.alias);
            assertFalse(row.enabled);
        }
        String screen = AppTestSupport.screenText(functions);
        // A refused row shows its name with "N/A" on the next line.
        assertTrue(screen, screen.contains(names[0] + "\nN/A"));
        // the refusal kept nothing: there is no key to write a cookie with
        assertEquals("", MyApp.prefs.getString("Cookies", ""));

        // The add-functions item reaches the same list without any refusal first.
        tap(central, R.id.mmenu_add_functions);
        assertTrue(followWhenStarted(central) instanceof SubscriptionManager);
    }

    /** Cookies that would read as granted without the key, an account and a fresh check all stay refused. */
    @Test
    public void noCookieAccountOrRecheckGrantsAFunction() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // An account is added for the same name that the cookies below carry.
        shadowOf(AccountManager.get(app)).addAccount(new Account("reader@mail.example", "com.example"));
        // Fifteen flags, one per feature number 0 to 14, matching the fifteen checks in the loop
        // below.
        String flags = "1:1:1:1:1:1:1:1:1:1:1:1:1:1:1";
        // The cookie values are written only hex-encoded, through hex, and the second carries the
        // current time.
        MyApp.prefs.edit()
                .putString("Cookies", hex("reader@mail.example;" + flags))
                .putString("Cookies2", hex("reader@mail.example;" + System.currentTimeMillis() + ";"))
                .putString("Weights", "0:0:0:0:0:0:0:0:0:0:0:0:0:0:0").commit();
        // The server answers the fresh check, and idle lets any startup work posted by the app run
        // first.
        AppTestSupport.startServer();
        AppTestSupport.idle();
        for (int i = 0; i < 15; i++) {
            assertFalse("feature " + i, MyApp.updateChecker.checkFeature(i, app, false));
        }

        SubscriptionManager functions = AppTestSupport.start(SubscriptionManager.class, new Intent());
        assertTrue(functions.findViewById(R.id.button_OK).isEnabled());
        // The OK button starts a recheck with a progress dialog. The test waits up to 5000 ms for
        // that dialog to close.
        functions.findViewById(R.id.button_OK).performClick();
        assertNotNull(functions.progressDialog);
        assertTrue(AppTestSupport.waitFor(() -> !functions.progressDialog.isShowing(), 5000));
        ListAdapter rows = functions.getListAdapter();
        // After the recheck every row is still disabled and titled "N/A".
        for (int i = 0; i < rows.getCount(); i++) {
            assertFalse(((BookInfo) rows.getItem(i)).enabled);
            assertEquals("N/A", ((BookInfo) rows.getItem(i)).title);
        }
        assertFalse(MyApp.updateChecker.checkFeature(8, app, false));

        // offline the gate cannot ask: it says so and offers nothing
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to code that reads it through
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The backup is gated. Offline it shows msg_not_online_cookies as a toast and adds no
        // dialog, so the shown-dialog count stays where it was.
        BookList.backupDatabase(true);
        assertEquals(app.getString(R.string.msg_not_online_cookies), ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    private static String hex(String text) {
        // Encodes the UTF-8 bytes of the text with AesCipher.toHex.
        return AesCipher.toHex(text.getBytes(StandardCharsets.UTF_8));
    }
}

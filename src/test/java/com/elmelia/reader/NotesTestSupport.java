package com.elmelia.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the notes and tags tests: the English pack installed, notes written as the reader
 * writes them, tabs and menus of Central, context menu items, list rows as drawn.
 */
class NotesTestSupport {


    /** A note on a text of the English texts pack, stored the way DisplayText stores it. */
    static long readerNote(int type, int book, int chapter, String text, long rowId, int place,
                           int start, int end, String note, String comment) {
        // Every note written here uses the same fixed 1, 0 and trailing "" in these places.
        return MyApp.userData.insertNoteDetailed("texts", "eng", book, 1, chapter, text, rowId, type,
                place, start, end, 0, note, comment, "");
    }

    /** Selects a tab of Central and returns its activity. */
    static Activity tab(Central central, int index) {
        Central.tabHost.setCurrentTab(index);
        // Idled so the tab's activity exists before it is looked up.
        AppTestSupport.idle();
        // The tab's tag is the key under which the local activity manager keeps its activity.
        Activity activity = central.getLocalActivityManager().getActivity(Central.tabHost.getCurrentTabTag());
        // Robolectric answers getParent() from the shadow, which the tab host leaves unset.
        shadowOf(activity).setParent(central);
        return activity;
    }

    /** Taps an item of a tab's menu through the listener Central registers for it. */
    static void tapTabMenu(Central central, int index, int menu, int item) {
        // The popup is never shown; it only turns the menu resource into real items.
        PopupMenu popup = new PopupMenu(central, central.tabStrip);
        popup.inflate(menu);
        new CentralOptionsMenuListener(central, index).onMenuItemClick(popup.getMenu().findItem(item));
        AppTestSupport.idle();
    }

    /** A context menu item as the list hands it over after a long press on a row. */
    static MenuItem contextItem(int id, final int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // Only the position is carried; the target view is null and the id 0.
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
    }

    /** The rows of a list as its adapter draws them, one block of lines per row. */
    static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder text = new StringBuilder();
        // A list with no adapter or no rows gives "".
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            text.append(AppTestSupport.screenText(adapter.getView(i, null, list))).append("--\n");
        }
        return text.toString();
    }

    static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown; a null title comes back as "null".
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }
}

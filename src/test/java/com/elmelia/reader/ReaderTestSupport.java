package com.elmelia.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the home, book list, chapter list and chapter tests: the English pack installed, list
 * rows laid out and tapped or long-pressed, popup menu items tapped, dialogs and intents read.
 */
class ReaderTestSupport {


    /** Lays a list out on a tall screen, so that its rows exist as views. */
    static ListView laidOut(ListView list) {
        // Without measure and layout the ListView creates no row views and getChildAt returns
        // null. At 4000 px tall, every row these tests use gets a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static void tapRow(ListView list, int position) {
        laidOut(list);
        // The child index equals the list position only while the first row is at the top, which
        // the fresh layout ensures.
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        AppTestSupport.idle();
    }

    /** Long-presses a row and taps the item at the given index of the context menu it opens. */
    static void longPressRow(ListView list, int position, int item) {
        laidOut(list);
        list.getChildAt(position).performLongClick();
        // The long-press opens the context menu as an AlertDialog, and item is an index into its
        // list.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        AppTestSupport.idle();
    }

    /** Taps an item of the popup menu shown last, through the listener the app registered. */
    static void tapMenu(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is never shown. The found item goes straight to the registered listener.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        AppTestSupport.idle();
    }

    /** The message of the licence refusal dialog if it is showing, else null. */
    static String refusal() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The reset makes a later call report only dialogs shown after this one.
        ShadowAlertDialog.reset();
        return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : null;
    }


    static float textSize(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.getTextSize();
    }
}

// Stand-in for the support library's v7 PopupMenu (not served by any registry here):
// the framework's own PopupMenu, with the nested listener type the app implements.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

/**
 * Unlike the support class, this one extends the framework PopupMenu and its listener.
 */
public class PopupMenu extends android.widget.PopupMenu {
    public interface OnMenuItemClickListener extends android.widget.PopupMenu.OnMenuItemClickListener {
    }

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}

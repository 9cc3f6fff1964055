// Stand-in for the support library's ContextCompat (not served by any registry here):
// the member the app calls, passed on to the framework's own Context method.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // API 23 only here. The support class works on every level.
        return context.checkSelfPermission(permission);
    }
}

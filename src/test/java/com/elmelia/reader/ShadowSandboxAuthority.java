/*
 * Replaces the SDK sandbox check so isSdkSandboxActivityIntent always answers false, which lets
 * LocalActivityManager start each tab's activity under Robolectric.
 */
package com.elmelia.reader;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host part: LocalActivityManager's sandbox check fails inside Robolectric on SDK 35. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false)
public class ShadowSandboxAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
        return false;
    }
}

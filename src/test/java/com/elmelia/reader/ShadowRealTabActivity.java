package com.elmelia.reader;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Host part: lets the framework's own TabActivity start each tab's activity under Robolectric. */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowActivityGroup {
}

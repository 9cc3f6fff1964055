package com.elmelia.reader;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host part: the framework's own TabHost runs, so each tab's activity is created. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}

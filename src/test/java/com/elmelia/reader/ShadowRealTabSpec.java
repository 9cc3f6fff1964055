package com.elmelia.reader;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Host part: the framework's own TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}

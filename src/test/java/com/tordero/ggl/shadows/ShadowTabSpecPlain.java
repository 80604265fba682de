package com.tordero.ggl.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Replaces Robolectric's TabSpec shadow, for the same reason as ShadowTabHostLayout.
 */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpecPlain {
}

package com.tordero.ggl.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's TabHost shadow, which keeps tabs out of the TabWidget, so the framework's own
 * TabHost code runs as on a device (MainActivity reads each tab's indicator from the TabWidget).
 */
@Implements(TabHost.class)
public class ShadowTabHostLayout extends ShadowViewGroup {
}

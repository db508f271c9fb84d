/*
 * Declares two Robolectric shadows, for TabHost and its TabSpec, that define no methods, so every
 * call reaches the framework's own code.
 */
package com.renvofen.catalog;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow fakes the tabs (no indicator views in the TabWidget, no
 * widget before the view is attached). These shadows implement nothing, so the real TabHost runs,
 * as on a device (robolectric.properties lists them).
 */
public class RealTabHost {

    /**
     * Extends ShadowViewGroup so view-group handling stays shadowed.
     */
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}

// Stand-in for MPAndroidChart's ColorTemplate (not served by the registry): one plain palette.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /**
     * MPAndroidChart's palette has five other colours.
     */
    public static final int[] COLORFUL_COLORS = {Color.BLUE, Color.RED, Color.GREEN};
}

// Stand-in for MPAndroidChart's DataSet (not served by the registry): labelled entries with their colours.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet {
    final List<Entry> entries;
    final String label;
    int[] colors;
    float valueTextSize;

    DataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setColor(int color) {
        this.colors = new int[]{color};
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }
}

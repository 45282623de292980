// Stand-in for MPAndroidChart's Entry (not served by the registry): one value at one x index.
package com.github.mikephil.charting.data;

public class Entry {
    final float value;
    final int xIndex;

    public Entry(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }
}

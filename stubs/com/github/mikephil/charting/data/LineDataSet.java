// Stand-in for MPAndroidChart's LineDataSet (not served by the registry).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet implements ILineDataSet {
    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }
}

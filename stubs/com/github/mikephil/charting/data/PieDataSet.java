// Stand-in for MPAndroidChart's PieDataSet (not served by the registry).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {
    public PieDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }
}

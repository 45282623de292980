// Stand-in for MPAndroidChart's LineData (not served by the registry).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<ILineDataSet> {
    public LineData(List<String> xValues, List<ILineDataSet> dataSets) {
        super(xValues, dataSets);
    }
}

// Stand-in for MPAndroidChart's PieData (not served by the registry).
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {
    public PieData(List<String> xValues, PieDataSet dataSet) {
        super(xValues, Collections.singletonList(dataSet));
    }
}

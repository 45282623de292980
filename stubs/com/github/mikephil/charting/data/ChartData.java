// Stand-in for MPAndroidChart's ChartData (not served by the registry): x labels and the data sets over them.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<T> {
    final List<String> xValues;
    final List<T> dataSets;

    ChartData(List<String> xValues, List<T> dataSets) {
        this.xValues = xValues;
        this.dataSets = dataSets;
    }
}

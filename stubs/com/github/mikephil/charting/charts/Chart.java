// Stand-in for MPAndroidChart's Chart (not served by the registry): a view that keeps its data and
// shows a plain light fill where the chart would be; it renders no chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class Chart<T> extends View {
    private T data;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFCFD8DC);
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
    }

    /**
     * Does nothing here; MPAndroidChart animates the values in.
     */
    public void animateY(int durationMillis) {
    }

    public void setDescription(String description) {
    }
}

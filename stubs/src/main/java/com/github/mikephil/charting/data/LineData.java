/*
 * Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart, not served by the registry):
 * only the members the app calls. Charts keep their data, axes and legend so they can be read
 * back; nothing is drawn.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {
    public LineData() { super(); }

    public LineData(List<String> xVals) { super(xVals); }

    public LineData(String[] xVals) { super(xVals); }

    public LineData(List<String> xVals, List<? extends LineDataSet> sets) { super(xVals, sets); }

    public LineData(String[] xVals, List<? extends LineDataSet> sets) { super(xVals, sets); }

    public LineData(List<String> xVals, LineDataSet set) { super(xVals, java.util.Collections.singletonList(set)); }
}

/*
 * Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart, not served by the registry):
 * only the members the app calls. Charts keep their data, axes and legend so they can be read
 * back; nothing is drawn.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    public BarData() { super(); }

    public BarData(List<String> xVals) { super(xVals); }

    public BarData(String[] xVals) { super(xVals); }

    public BarData(List<String> xVals, List<? extends BarDataSet> sets) { super(xVals, sets); }

    public BarData(String[] xVals, List<? extends BarDataSet> sets) { super(xVals, sets); }

    public BarData(List<String> xVals, BarDataSet set) { super(xVals, java.util.Collections.singletonList(set)); }
}

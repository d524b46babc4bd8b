/*
 * Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart, not served by the registry):
 * only the members the app calls. Charts keep their data, axes and legend so they can be read
 * back; nothing is drawn.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class ScatterData extends ChartData<ScatterDataSet> {
    public ScatterData() { super(); }

    public ScatterData(List<String> xVals) { super(xVals); }

    public ScatterData(String[] xVals) { super(xVals); }

    public ScatterData(List<String> xVals, List<? extends ScatterDataSet> sets) { super(xVals, sets); }

    public ScatterData(String[] xVals, List<? extends ScatterDataSet> sets) { super(xVals, sets); }

    public ScatterData(List<String> xVals, ScatterDataSet set) { super(xVals, java.util.Collections.singletonList(set)); }
}

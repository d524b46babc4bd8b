/*
 * Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart, not served by the registry):
 * only the members the app calls. Charts keep their data, axes and legend so they can be read
 * back; nothing is drawn.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> {
    private ScatterChart.ScatterShape mShape = ScatterChart.ScatterShape.SQUARE;
    private float mShapeSize = 15f;

    public ScatterDataSet(List<Entry> yVals, String label) { super(yVals, label); }

    public void setScatterShape(ScatterChart.ScatterShape shape) { mShape = shape; }

    public ScatterChart.ScatterShape getScatterShape() { return mShape; }

    public void setScatterShapeSize(float size) { mShapeSize = size; }

    public float getScatterShapeSize() { return mShapeSize; }
}

/*
 * Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart, not served by the registry):
 * only the members the app calls. Charts keep their data, axes and legend so they can be read
 * back; nothing is drawn.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private int mGridColor = 0xFF808080;
    private float mGridLineWidth = 1f;
    private int mAxisLineColor = 0xFF808080;
    private float mAxisLineWidth = 1f;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private boolean mDrawLimitLinesBehindData;
    private final List<LimitLine> mLimitLines = new ArrayList<>();

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }

    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }

    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }

    public void setGridColor(int color) { mGridColor = color; }

    public int getGridColor() { return mGridColor; }

    public void setGridLineWidth(float width) { mGridLineWidth = width; }

    public float getGridLineWidth() { return mGridLineWidth; }

    public void setAxisLineColor(int color) { mAxisLineColor = color; }

    public int getAxisLineColor() { return mAxisLineColor; }

    public void setAxisLineWidth(float width) { mAxisLineWidth = width; }

    public float getAxisLineWidth() { return mAxisLineWidth; }

    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return mDrawLabels; }

    /**
     * Ignored here; MPAndroidChart keeps a dash effect and draws the grid lines dashed.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {}

    public void addLimitLine(LimitLine l) { mLimitLines.add(l); }

    public void removeLimitLine(LimitLine l) { mLimitLines.remove(l); }

    public void removeAllLimitLines() { mLimitLines.clear(); }

    public List<LimitLine> getLimitLines() { return mLimitLines; }

    public void setDrawLimitLinesBehindData(boolean enabled) { mDrawLimitLinesBehindData = enabled; }

    public boolean isDrawLimitLinesBehindDataEnabled() { return mDrawLimitLinesBehindData; }
}

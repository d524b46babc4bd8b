/*
 * Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart, not served by the registry):
 * only the members the app calls. Charts keep their data, axes and legend so they can be read
 * back; nothing is drawn.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/**
 * Only stores settings; unlike MPAndroidChart, which makes a default formatter when none is set,
 * getValueFormatter here gives null and getFormattedLabel falls back to String.valueOf, so an
 * entry of 12.5 reads "12.5".
 */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private YAxisValueFormatter mYAxisValueFormatter;
    private float mCustomAxisMin = Float.NaN;
    private float mCustomAxisMax = Float.NaN;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private boolean mInverted;
    private boolean mDrawZeroLine;
    private boolean mDrawTopYLabelEntry = true;
    private boolean mShowOnlyMinMax;
    private float mSpaceTop = 10f;
    private float mSpaceBottom = 10f;

    /** The label values, as the renderer computed them. */
    public float[] mEntries = new float[] {};
    public int mEntryCount;

    public YAxis() { this(AxisDependency.LEFT); }

    public YAxis(AxisDependency position) { mAxisDependency = position; }

    public AxisDependency getAxisDependency() { return mAxisDependency; }

    public YAxisLabelPosition getLabelPosition() { return mPosition; }

    public YAxisLabelPosition getPosition() { return mPosition; }

    public void setPosition(YAxisLabelPosition pos) { mPosition = pos; }

    public void setValueFormatter(YAxisValueFormatter f) { mYAxisValueFormatter = f; }

    public YAxisValueFormatter getValueFormatter() { return mYAxisValueFormatter; }

    public void setAxisMinValue(float min) { mCustomAxisMin = min; }

    public float getAxisMinValue() { return mCustomAxisMin; }

    public void resetAxisMinValue() { mCustomAxisMin = Float.NaN; }

    public void setAxisMaxValue(float max) { mCustomAxisMax = max; }

    public float getAxisMaxValue() { return mCustomAxisMax; }

    public void resetAxisMaxValue() { mCustomAxisMax = Float.NaN; }

    /**
     * In this stub, passing false leaves the minimum as it was, while MPAndroidChart resets it to
     * automatic scaling.
     */
    public void setStartAtZero(boolean startAtZero) { if (startAtZero) mCustomAxisMin = 0f; }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public int getLabelCount() { return mLabelCount; }

    public boolean isForceLabelsEnabled() { return mForceLabels; }

    public void setInverted(boolean enabled) { mInverted = enabled; }

    public boolean isInverted() { return mInverted; }

    public void setDrawZeroLine(boolean enabled) { mDrawZeroLine = enabled; }

    public boolean isDrawZeroLineEnabled() { return mDrawZeroLine; }

    public void setDrawTopYLabelEntry(boolean enabled) { mDrawTopYLabelEntry = enabled; }

    public boolean isDrawTopYLabelEntryEnabled() { return mDrawTopYLabelEntry; }

    public void setShowOnlyMinMax(boolean enabled) { mShowOnlyMinMax = enabled; }

    public void setSpaceTop(float percent) { mSpaceTop = percent; }

    public void setSpaceBottom(float percent) { mSpaceBottom = percent; }

    /** The label of entry index, through the value formatter. */
    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntries.length) return "";
        float value = mEntries[index];
        return mYAxisValueFormatter != null ? mYAxisValueFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }
}

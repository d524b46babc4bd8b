/*
 * Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart, not served by the registry):
 * only the members the app calls. Charts keep their data, axes and legend so they can be read
 * back; nothing is drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends ViewGroup {
    protected T mData;
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private String mDescription = "Description";
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private boolean mTouchEnabled = true;
    private OnChartValueSelectedListener mSelectionListener;
    private Highlight[] mIndicesToHighlight;

    public Chart(Context context) { super(context); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public Chart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {}

    public void setData(T data) { mData = data; }

    public T getData() { return mData; }

    public void clear() {
        mData = null;
        invalidate();
    }

    /** True when there is no data or the data holds no values. */
    public boolean isEmpty() { return mData == null || mData.getYValCount() <= 0; }

    /**
     * Does nothing in this stub; MPAndroidChart recalculates the data's min and max, the axes and
     * the legend here, so changes made to the data in place do not reach the axes.
     */
    public void notifyDataSetChanged() {}

    public Legend getLegend() { return mLegend; }

    public XAxis getXAxis() { return mXAxis; }

    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

    public void setDescription(String desc) { mDescription = desc == null ? "" : desc; }

    public String getDescription() { return mDescription; }

    public void setDescriptionColor(int color) {}

    public void setNoDataText(String text) { mNoDataText = text; }

    public String getNoDataText() { return mNoDataText; }

    public void setNoDataTextDescription(String text) { mNoDataTextDescription = text; }

    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }

    public boolean isTouchEnabled() { return mTouchEnabled; }

    public void setHighlightPerTapEnabled(boolean enabled) {}

    public void setExtraOffsets(float left, float top, float right, float bottom) {}

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }

    public OnChartValueSelectedListener getOnChartValueSelectedListener() { return mSelectionListener; }

    public void highlightValues(Highlight[] highs) { mIndicesToHighlight = highs; }

    public void highlightValue(Highlight high) { mIndicesToHighlight = high == null ? null : new Highlight[] {high}; }

    public Highlight[] getHighlighted() { return mIndicesToHighlight; }

    /**
     * No animation runs here; the library animates the chart and redraws it over the given
     * duration.
     */
    public void animateX(int durationMillis) {}

    public void animateY(int durationMillis) {}

    public void animateXY(int durationMillisX, int durationMillisY) {}
}

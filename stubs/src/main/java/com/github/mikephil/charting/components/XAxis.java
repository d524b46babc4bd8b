/*
 * Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart, not served by the registry):
 * only the members the app calls. Charts keep their data, axes and legend so they can be read
 * back; nothing is drawn.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mLabelsToSkip = -1;
    private float mLabelRotationAngle;
    private boolean mAvoidFirstLastClipping;
    private int mSpaceBetweenLabels = 4;
    protected List<String> mValues = new ArrayList<>();

    public XAxisPosition getPosition() { return mPosition; }

    public void setPosition(XAxisPosition pos) { mPosition = pos; }

    public void setLabelsToSkip(int count) { mLabelsToSkip = Math.max(0, count); }

    public void resetLabelsToSkip() { mLabelsToSkip = -1; }

    public int getLabelsToSkip() { return mLabelsToSkip; }

    public void setLabelRotationAngle(float angle) { mLabelRotationAngle = angle; }

    public float getLabelRotationAngle() { return mLabelRotationAngle; }

    public void setAvoidFirstLastClipping(boolean enabled) { mAvoidFirstLastClipping = enabled; }

    public void setSpaceBetweenLabels(int characters) { mSpaceBetweenLabels = characters; }

    public void setValues(List<String> values) { mValues = values; }

    public List<String> getValues() { return mValues; }
}

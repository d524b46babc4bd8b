/*
 * Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart, not served by the registry):
 * only the members the app calls. Charts keep their data, axes and legend so they can be read
 * back; nothing is drawn.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {
    public enum LegendPosition {
        RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, RIGHT_OF_CHART_INSIDE, LEFT_OF_CHART,
        LEFT_OF_CHART_CENTER, LEFT_OF_CHART_INSIDE, BELOW_CHART_LEFT, BELOW_CHART_RIGHT,
        BELOW_CHART_CENTER, ABOVE_CHART_LEFT, ABOVE_CHART_RIGHT, ABOVE_CHART_CENTER, PIECHART_CENTER
    }

    public enum LegendForm { SQUARE, CIRCLE, LINE }

    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm mShape = LegendForm.SQUARE;
    private boolean mWordWrapEnabled;
    private List<Integer> mColors = new ArrayList<>();
    private List<String> mLabels = new ArrayList<>();
    private boolean mCustom;
    private float mFormSize = 8f;

    public LegendPosition getPosition() { return mPosition; }

    public void setPosition(LegendPosition pos) { mPosition = pos; }

    public void setForm(LegendForm shape) { mShape = shape; }

    public LegendForm getForm() { return mShape; }

    public void setFormSize(float size) { mFormSize = size; }

    public void setWordWrapEnabled(boolean enabled) { mWordWrapEnabled = enabled; }

    public boolean isWordWrapEnabled() { return mWordWrapEnabled; }

    /**
     * Ignored here; the library spaces legend entries by it.
     */
    public void setXEntrySpace(float space) {}

    public void setYEntrySpace(float space) {}

    public void setCustom(List<Integer> colors, List<String> labels) {
        if (colors.size() != labels.size()) {
            throw new IllegalArgumentException("colors array and labels array need to be of same size");
        }
        mColors = new ArrayList<>(colors);
        mLabels = new ArrayList<>(labels);
        mCustom = true;
    }

    public void setCustom(int[] colors, String[] labels) {
        List<Integer> c = new ArrayList<>();
        for (int color : colors) c.add(color);
        List<String> l = new ArrayList<>();
        for (String label : labels) l.add(label);
        setCustom(c, l);
    }

    public void resetCustom() { mCustom = false; }

    public boolean isLegendCustom() { return mCustom; }

    /**
     * Stays empty until setCustom is called, since nothing here fills the legend; MPAndroidChart
     * fills colors and labels from the data sets when it computes the legend.
     */
    public int[] getColors() {
        int[] out = new int[mColors.size()];
        for (int i = 0; i < out.length; i++) out[i] = mColors.get(i);
        return out;
    }

    public String[] getLabels() { return mLabels.toArray(new String[0]); }
}

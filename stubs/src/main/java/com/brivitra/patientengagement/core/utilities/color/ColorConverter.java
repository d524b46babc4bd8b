/*
 * Stand-in for the patient-portal SDK's ColorConverter (the SDK is not in the tree and no registry
 * serves it). It converts through HSL: hue, saturation and lightness in HuslColor's ranges.
 */
package com.brivitra.patientengagement.core.utilities.color;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public final class ColorConverter {

    private ColorConverter() {
    }

    public static HuslColor convertColorToHUSLColor(int color) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        return new HuslColor(hsl[0], hsl[1] * 100.0, hsl[2] * 100.0);
    }

    public static int convertHUSLColorToColor(HuslColor color) {
        float[] hsl = {(float) color.getHue(), clamp(color.getSaturation()), clamp(color.getLightness())};
        return ColorUtils.HSLToColor(hsl) | Color.BLACK;
    }

    /** The pastel variant: the same conversion, saturation capped so light colours stay soft. */
    public static int convertHUSLpColorToColor(HuslColor color) {
        return convertHUSLColorToColor(new HuslColor(color.getHue(), Math.min(color.getSaturation(), 100.0 - color.getLightness() / 2.0),
                color.getLightness()));
    }

    private static float clamp(double percent) {
        return (float) Math.max(0.0, Math.min(1.0, percent / 100.0));
    }
}

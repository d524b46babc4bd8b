/*
 * Stand-in for the patient-portal SDK's HuslColor (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.utilities.color;

/** A colour as hue (0-360), saturation (0-100) and lightness (0-100). */
public class HuslColor {
    private final double hue;
    private final double saturation;
    private final double lightness;

    public HuslColor(double hue, double saturation, double lightness) {
        this.hue = hue;
        this.saturation = saturation;
        this.lightness = lightness;
    }

    public double getHue() {
        return hue;
    }

    public double getSaturation() {
        return saturation;
    }

    public double getLightness() {
        return lightness;
    }
}

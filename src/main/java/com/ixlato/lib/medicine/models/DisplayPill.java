/*
 * Describes how a medication is drawn, as a color plus a shape name, and turns that into a
 * Drawable built from the library's icon resources. Three static lookup tables link the pieces:
 * icon resource to shape name, shape name to the standard icon, and any icon to its white variant.
 * Constructors fill the color, name and resource from either a resource id or a name, and getShape
 * then returns the plain icon, the white icon or a tinted copy. The same three fields are written
 * to a Parcel and decide equality and hashing.
 */
package com.ixlato.lib.medicine.models;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ixlato.lib.medicine.MmUtils;
import com.ixlato.lib.medicine.R;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class DisplayPill implements IPill {

    /**
     * ARGB color int; it stays 0 when hex parsing fails, and getShape renders 0 the same as the
     * default pill color.
     */
    private int color;
    /**
     * Shape name such as "circle" or "pill"; null when the resource-id constructor gets a resource
     * that is absent from DRAWABLE_TO_NAME_MAP.
     */
    private String shapeType;
    /**
     * Icon resource actually drawn; the resource-id constructor may store a white variant here.
     */
    private int drawableRes;

    /**
     * The standard and the white icon of each shape map to one name, so a white resource still
     * reports its shape and still counts as capsule or liquid in getShape.
     */
    private static final Map<Integer, String> DRAWABLE_TO_NAME_MAP = new HashMap<>();

    static {
        DRAWABLE_TO_NAME_MAP.put(R.drawable.mm_ic_medications_circle_whi, "circle");
        DRAWABLE_TO_NAME_MAP.put(R.drawable.mm_ic_medications_circle, "circle");

        DRAWABLE_TO_NAME_MAP.put(R.drawable.mm_ic_medications_square_whi, "square");
        DRAWABLE_TO_NAME_MAP.put(R.drawable.mm_ic_medications_square, "square");

        DRAWABLE_TO_NAME_MAP.put(R.drawable.mm_ic_medications_capsule_total_whi, "pill");
        DRAWABLE_TO_NAME_MAP.put(R.drawable.mm_ic_medications_capsule_total, "pill");

        DRAWABLE_TO_NAME_MAP.put(R.drawable.mm_ic_medications_hex_whi, "hex");
        DRAWABLE_TO_NAME_MAP.put(R.drawable.mm_ic_medications_hex, "hex");

        DRAWABLE_TO_NAME_MAP.put(R.drawable.mm_ic_medications_oval_whi, "oval");
        DRAWABLE_TO_NAME_MAP.put(R.drawable.mm_ic_medications_oval, "oval");

        DRAWABLE_TO_NAME_MAP.put(R.drawable.mm_ic_medications_injection_whi, "inject");
        DRAWABLE_TO_NAME_MAP.put(R.drawable.mm_ic_medications_injection, "inject");

        DRAWABLE_TO_NAME_MAP.put(R.drawable.mm_ic_medications_liquid_total_whi, "liquid");
        DRAWABLE_TO_NAME_MAP.put(R.drawable.mm_ic_medications_liquid_total, "liquid");
    }

    /**
     * Reverse lookup that yields only standard, non-white icons, so pills built from a name start
     * from the standard resource.
     */
    private static final Map<String, Integer> NAME_TO_DRAWABLE_MAP = new HashMap<>();

    static {
        NAME_TO_DRAWABLE_MAP.put("circle", R.drawable.mm_ic_medications_circle);
        NAME_TO_DRAWABLE_MAP.put("square", R.drawable.mm_ic_medications_square);
        NAME_TO_DRAWABLE_MAP.put("pill", R.drawable.mm_ic_medications_capsule_total);
        NAME_TO_DRAWABLE_MAP.put("hex", R.drawable.mm_ic_medications_hex);
        NAME_TO_DRAWABLE_MAP.put("oval", R.drawable.mm_ic_medications_oval);
        NAME_TO_DRAWABLE_MAP.put("inject", R.drawable.mm_ic_medications_injection);
        NAME_TO_DRAWABLE_MAP.put("liquid", R.drawable.mm_ic_medications_liquid_total);
    }

    /**
     * Each white icon also maps to itself, so the white branch of getShape works whether
     * drawableRes holds the standard or the white resource.
     */
    private static final Map<Integer, Integer> DRAWABLE_TO_WHITE_MAP = new HashMap<>();

    static {
        DRAWABLE_TO_WHITE_MAP.put(R.drawable.mm_ic_medications_circle, R.drawable.mm_ic_medications_circle_whi);
        DRAWABLE_TO_WHITE_MAP.put(R.drawable.mm_ic_medications_circle_whi, R.drawable.mm_ic_medications_circle_whi);

        DRAWABLE_TO_WHITE_MAP.put(R.drawable.mm_ic_medications_square, R.drawable.mm_ic_medications_square_whi);
        DRAWABLE_TO_WHITE_MAP.put(R.drawable.mm_ic_medications_square_whi, R.drawable.mm_ic_medications_square_whi);

        DRAWABLE_TO_WHITE_MAP.put(R.drawable.mm_ic_medications_capsule_total, R.drawable.mm_ic_medications_capsule_total_whi);
        DRAWABLE_TO_WHITE_MAP.put(R.drawable.mm_ic_medications_capsule_total_whi, R.drawable.mm_ic_medications_capsule_total_whi);

        DRAWABLE_TO_WHITE_MAP.put(R.drawable.mm_ic_medications_hex, R.drawable.mm_ic_medications_hex_whi);
        DRAWABLE_TO_WHITE_MAP.put(R.drawable.mm_ic_medications_hex_whi, R.drawable.mm_ic_medications_hex_whi);

        DRAWABLE_TO_WHITE_MAP.put(R.drawable.mm_ic_medications_oval, R.drawable.mm_ic_medications_oval_whi);
        DRAWABLE_TO_WHITE_MAP.put(R.drawable.mm_ic_medications_oval_whi, R.drawable.mm_ic_medications_oval_whi);

        DRAWABLE_TO_WHITE_MAP.put(R.drawable.mm_ic_medications_injection, R.drawable.mm_ic_medications_injection_whi);
        DRAWABLE_TO_WHITE_MAP.put(R.drawable.mm_ic_medications_injection_whi, R.drawable.mm_ic_medications_injection_whi);

        DRAWABLE_TO_WHITE_MAP.put(R.drawable.mm_ic_medications_liquid_total, R.drawable.mm_ic_medications_liquid_total_whi);
        DRAWABLE_TO_WHITE_MAP.put(R.drawable.mm_ic_medications_liquid_total_whi, R.drawable.mm_ic_medications_liquid_total_whi);
    }

    /**
     * drawableRes is kept even if it is not in the table; shapeType then becomes null, and the
     * capsule and liquid checks in getShape do not match it.
     */
    public DisplayPill(Context context, int colorRes, int drawableRes) {
        this.color = getColorInt(context, colorRes);
        this.drawableRes = drawableRes;
        this.shapeType = DRAWABLE_TO_NAME_MAP.get(drawableRes);
    }

    /**
     * An unknown or null shapeType makes the map return a null Integer, and unboxing it into
     * drawableRes throws NullPointerException.
     */
    public DisplayPill(Context context, int colorRes, String shapeType) {
        this.color = getColorInt(context, colorRes);
        this.shapeType = shapeType;
        this.drawableRes = NAME_TO_DRAWABLE_MAP.get(shapeType);
    }

    /**
     * Any exception from Color.parseColor, such as for a null or malformed hex, is logged and
     * leaves color at 0, so the pill draws with its default look; "#FF0000" instead gives
     * 0xFFFF0000. An unknown shapeType throws on unboxing, as in the name constructor.
     */
    public DisplayPill(String colorHex, String shapeType) {
        try {
            this.color = Color.parseColor(colorHex);
        } catch (Exception e) {
            Timber.e(e, "Error parsing pill color: " + colorHex);
        }
        this.drawableRes = NAME_TO_DRAWABLE_MAP.get(shapeType);
        this.shapeType = shapeType;
    }

    /**
     * Resolves the color resource through the given context, so the comparisons in getShape use
     * that context's values.
     */
    private int getColorInt(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    @Override
    public int getColor() {
        return this.color;
    }

    @Override
    public String getShapeType() {
        return this.shapeType;
    }

    /**
     * Color feeds equals and hashCode, so change it only while the instance is not a key in a
     * hash-based collection.
     */
    @Override
    public void setColor(int colorInt) {
        this.color = colorInt;
    }

    @Override
    public Drawable getShape(Context context) {
        Timber.d("getShape() " +toString());
        // The default check runs first, so color 0 (for example from "#00000000" or a failed
        // parse) and the default resource color both return the untinted icon straight from
        // resources.
        if (this.color == 0 || this.color == getColorInt(context, R.color.mm_color_pill_default)) {
            // Default color, or no color parsed; render directly from resources
            return ContextCompat.getDrawable(context, drawableRes);
        } else if (this.color == getColorInt(context, R.color.mm_color_pill_white)) {
            // White color; use the matching `_whi` drawable
            return ContextCompat.getDrawable(context, DRAWABLE_TO_WHITE_MAP.get(drawableRes));
        } else {
            // Anything else
            if (isCapsule(drawableRes)) {
                // mutate() gives this Drawable its own state, so tinting the half layer does not
                // recolor other Drawables loaded from the same resource; the cast requires the
                // capsule resource to be a layer list.
                LayerDrawable capsuleLayers = (LayerDrawable) ContextCompat.getDrawable(context, drawableRes).mutate();

                // Tint only the half layer of the capsule icon
                Drawable capsuleHalf = DrawableCompat.wrap(capsuleLayers.findDrawableByLayerId(R.id.ic_medications_capsule_half)).mutate();
                DrawableCompat.setTint(capsuleHalf, this.color);
                // The wrapped layer is stored back into the list because wrap may return a
                // different object than the one the layer holds, and only the stored one is drawn.
                capsuleLayers.setDrawableByLayerId(R.id.ic_medications_capsule_half, capsuleHalf);

                return capsuleLayers;
            } else if (isLiquid(drawableRes)) {
                // Same steps as the capsule: only the layer with id ic_medications_liquid_half
                // takes the color, and the other layers keep their resource colors.
                LayerDrawable liquidLayers = (LayerDrawable) ContextCompat.getDrawable(context, drawableRes).mutate();

                // Tint only the half layer of the liquid icon
                Drawable liquidHalf = DrawableCompat.wrap(liquidLayers.findDrawableByLayerId(R.id.ic_medications_liquid_half)).mutate();
                DrawableCompat.setTint(liquidHalf, this.color);
                liquidLayers.setDrawableByLayerId(R.id.ic_medications_liquid_half, liquidHalf);

                return liquidLayers;
            } else {
                // Single-layer shapes are tinted as a whole; mutate() before wrap keeps the tint
                // off the shared resource state.
                Drawable shape = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
                DrawableCompat.setTint(shape, this.color);
                return shape;
            }
        }
    }

    /**
     * Matching by name rather than by id makes both the standard and the white capsule icons
     * count; an unknown id gives null, and TextUtils.equals then returns false.
     */
    private boolean isCapsule(int drawableRes) {
        return TextUtils.equals("pill", DRAWABLE_TO_NAME_MAP.get(drawableRes));
    }

    private boolean isLiquid(int drawableRes) {
        return TextUtils.equals("liquid", DRAWABLE_TO_NAME_MAP.get(drawableRes));
    }

    /**
     * 0 because the parcel holds only ints and a string, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order color, drawableRes, shapeType must match the read order in
        // DisplayPill(Parcel).
        dest.writeInt(this.color);
        dest.writeInt(this.drawableRes);
        dest.writeString(this.shapeType);
    }

    /**
     * Reads the fields straight from the parcel without consulting the lookup tables, so a
     * restored pill keeps whatever drawableRes and shapeType it had.
     */
    protected DisplayPill(Parcel in) {
        this.color = in.readInt();
        this.drawableRes = in.readInt();
        this.shapeType = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild DisplayPill objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<DisplayPill> CREATOR = new Parcelable.Creator<DisplayPill>() {
        @Override
        public DisplayPill createFromParcel(Parcel source) {
            return new DisplayPill(source);
        }

        @Override
        public DisplayPill[] newArray(int size) {
            return new DisplayPill[size];
        }
    };

    @Override
    public String toString() {
        return "DisplayPill{" +
                "color=" + MmUtils.colorIntToHex(color) +
                ", shapeType=" + shapeType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DisplayPill)) return false;

        DisplayPill that = (DisplayPill) o;

        // All three fields must match, so two pills with the same shape name and color but one
        // holding the white icon resource are unequal.
        if (this.color != that.color) return false;
        if (this.drawableRes != that.drawableRes) return false;
        return this.shapeType != null ?
                this.shapeType.equals(that.shapeType) :
                that.shapeType == null;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the factor 31; for example, color 1,
        // drawableRes 2 and a null shapeType give (31*1+2)*31+0 = 1023.
        int result = this.color;
        result = 31 * result + this.drawableRes;
        result = 31 * result + (this.shapeType != null ? this.shapeType.hashCode() : 0);
        return result;
    }
}

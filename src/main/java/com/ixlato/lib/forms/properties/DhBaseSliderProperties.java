/*
 * Describes a slider question: the low and high ends of its scale, a label per step, colors and a
 * starting position, all kept as strings from JSON. getDefaultPosition turns those strings into a
 * number, using the middle of the scale when no default is given. getPrettyAnswer turns a stored
 * answer into "number - label" text taken from the label list. The Parcel constructor and
 * writeToParcel handle the six fields in the same order after the base class fields, and equals
 * and hashCode cover the same fields.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.views.EntryFormSliderView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public abstract class DhBaseSliderProperties extends BaseProperties {

    @Expose
    @SerializedName("high_scale")
    private String highScale;

    @Expose
    @SerializedName("low_scale")
    private String lowScale;

    @Expose
    @SerializedName("sub_title")
    private String subtitle;

    @Expose
    @SerializedName("text")
    private List<String> text;

    @Expose
    @SerializedName("colors")
    private List<String> colors;

    @Expose
    @SerializedName("default")
    private String defaultPosition;

    public String getHighScale() {
        return highScale;
    }

    public String getLowScale() {
        return lowScale;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<String> getText() {
        return text;
    }

    public List<String> getColors() {
        return colors;
    }

    public int getDefaultPosition() {
        int position = NO_DEFAUL_POSITION;

        // without an explicit default, the middle of the scale is used
        try {
            // For example, low "1" and high "5" give (5 + 1) / 2 = 3, and low "1" and high "4"
            // give 5 / 2 = 2 by integer division. If the default or either scale end fails to
            // parse, including null, which Integer.parseInt rejects with NumberFormatException,
            // the position stays NO_DEFAUL_POSITION.
            position = DhUtils.isEmpty(defaultPosition) ? (Integer.parseInt(highScale)
                    + Integer.parseInt(lowScale)) / 2 : Integer.parseInt(defaultPosition);
        } catch (NumberFormatException e) {
            // not a number, no default position
        }

        return position;
    }

    protected DhBaseSliderProperties() {
    }

    protected DhBaseSliderProperties(Parcel in) {
        super(in);
        highScale = in.readString();
        lowScale = in.readString();
        subtitle = in.readString();
        text = in.createStringArrayList();
        colors = in.createStringArrayList();
        defaultPosition = in.readString();
    }

    @Override
    public String getPrettyAnswer(Context context, String answer,
                                  Map<String, String> allAnswers) {
        // The base class formats the answer first, and EntryFormSliderView then turns that text
        // into the step number.
        int value = EntryFormSliderView.getIntValueFromString(super.getPrettyAnswer(context,
                answer, allAnswers));

        // Numbers past the end are clamped to the last label; with 5 labels, 7 becomes 5 and shows
        // "5 - " followed by the fifth label.
        if (value >= text.size()) {
            value = text.size();
        }

        String finalAnswer = "";

        // Labels are 1-based here: 3 shows "3 - " followed by text.get(2), and any number below 1
        // yields an empty string.
        if (value - 1 >= 0) {
            finalAnswer = (value) + " - " + text.get(value - 1);
        }

        return finalAnswer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(highScale);
        dest.writeString(lowScale);
        dest.writeString(subtitle);
        dest.writeStringList(text);
        dest.writeStringList(colors);
        dest.writeString(defaultPosition);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhBaseSliderProperties)) return false;
        if (!super.equals(o)) return false;

        DhBaseSliderProperties that = (DhBaseSliderProperties) o;

        if (highScale != null ? !highScale.equals(that.highScale) : that.highScale != null)
            return false;
        if (lowScale != null ? !lowScale.equals(that.lowScale) : that.lowScale != null)
            return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        if (text != null ? !text.equals(that.text) : that.text != null)
            return false;
        if (colors != null ? !colors.equals(that.colors) : that.colors != null)
            return false;
        return defaultPosition != null ? defaultPosition.equals(that.defaultPosition)
                : that.defaultPosition == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes in every field that equals compares, with null counted as 0.
        result = 31 * result + (highScale != null ? highScale.hashCode() : 0);
        result = 31 * result + (lowScale != null ? lowScale.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (colors != null ? colors.hashCode() : 0);
        result = 31 * result + (defaultPosition != null ? defaultPosition.hashCode() : 0);

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * A separator row that sits between the Every row and the weekday rows and cannot be selected. It
 * reports the fixed DIVIDER_DAY code and an empty name, always reads as unselected, ignores
 * setSelected, and writes nothing to a parcel, so its Parcel constructor reads nothing back.
 */
package com.ixlato.lib.medicine.ui.manage.frequency;

import android.os.Parcel;
import android.os.Parcelable;

public class FrequencyDivider implements IFrequency {

    @Override
    public int getDay() {
        return DIVIDER_DAY;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    /**
     * Because selection is ignored, the divider never appears in getSelectedItems, even when the
     * adapter selects every row at once.
     */
    @Override
    public void setSelected(boolean selected) {
        // No-op
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IFrequency)) return false;

        IFrequency that = (IFrequency) o;

        if (getDay() != that.getDay()) return false;
        return getName() != null ? getName().equals(that.getName()) : that.getName() == null;
    }

    @Override
    public int hashCode() {
        int result = getDay();
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No-op
    }

    public FrequencyDivider() {
    }

    protected FrequencyDivider(Parcel in) {

    }

    public static final Parcelable.Creator<FrequencyDivider> CREATOR = new Parcelable.Creator<FrequencyDivider>() {
        @Override
        public FrequencyDivider createFromParcel(Parcel source) {
            return new FrequencyDivider(source);
        }

        @Override
        public FrequencyDivider[] newArray(int size) {
            return new FrequencyDivider[size];
        }
    };

    @Override
    public String toString() {
        return "FrequencyDivider{}";
    }
}

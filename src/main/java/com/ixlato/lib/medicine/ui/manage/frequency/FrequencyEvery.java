/*
 * The Every row, which stands for all seven days at once. Its label comes from a string resource
 * when it is built, and its day code is the fixed EVERY_DAY value. The adapter drives its
 * selection flag and checks or clears all rows together when this row toggles.
 */
package com.ixlato.lib.medicine.ui.manage.frequency;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.medicine.R;

public class FrequencyEvery implements IFrequency {

    private String name;

    private boolean selected;

    public FrequencyEvery(Context context) {
        // The label is resolved once from the context's resources and then parcelled, so a
        // restored row keeps the text it had at creation.
        this.name = context.getString(R.string.mm_frequency_every);
    }

    @Override
    public int getDay() {
        return EVERY_DAY;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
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

    /**
     * The name and selection are written. The Parcel constructor must read back the same fields in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected FrequencyEvery(Parcel in) {
        this.name = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FrequencyEvery> CREATOR = new Parcelable.Creator<FrequencyEvery>() {
        @Override
        public FrequencyEvery createFromParcel(Parcel source) {
            return new FrequencyEvery(source);
        }

        @Override
        public FrequencyEvery[] newArray(int size) {
            return new FrequencyEvery[size];
        }
    };

    @Override
    public String toString() {
        return "FrequencyEvery{" +
                "name='" + name + '\'' +
                ", selected=" + selected +
                '}';
    }
}

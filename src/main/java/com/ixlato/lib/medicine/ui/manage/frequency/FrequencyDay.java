/*
 * Represents one weekday row in the frequency picker: a day code, the weekday's full name resolved
 * in the default locale when the row is built, and a mutable selection flag. The name is computed
 * once in the constructor and then carried through the parcel, so a restored row keeps the label
 * it was given at creation.
 */
package com.ixlato.lib.medicine.ui.manage.frequency;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.medicine.models.ReminderDayOfWeek;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FrequencyDay implements IFrequency {

    private int day;

    private String name;

    private boolean selected;

    public FrequencyDay(int day) {
        this.day = day;

        Calendar cal = Calendar.getInstance();
        // Calendar numbers weekdays from SUNDAY (1) to SATURDAY (7), so the offset must shift the
        // model's day code into that range; only the weekday of the resulting date is used.
        cal.set(Calendar.DAY_OF_WEEK, day + ReminderDayOfWeek.JAVA_DAY_OFFSET);

        // The EEEE pattern gives the full weekday name, for example Monday in an English locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
        this.name = sdf.format(cal.getTime());
    }

    @Override
    public int getDay() {
        return day;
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
        if (!(o instanceof FrequencyDay)) return false;

        FrequencyDay that = (FrequencyDay) o;

        if (getDay() != that.getDay()) return false;
        if (isSelected() != that.isSelected()) return false;
        return getName() != null ? getName().equals(that.getName()) : that.getName() == null;
    }

    @Override
    public int hashCode() {
        int result = getDay();
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (isSelected() ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.day);
        dest.writeString(this.name);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected FrequencyDay(Parcel in) {
        this.day = in.readInt();
        this.name = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FrequencyDay> CREATOR = new Parcelable.Creator<FrequencyDay>() {
        @Override
        public FrequencyDay createFromParcel(Parcel source) {
            return new FrequencyDay(source);
        }

        @Override
        public FrequencyDay[] newArray(int size) {
            return new FrequencyDay[size];
        }
    };

    @Override
    public String toString() {
        return "FrequencyDay{" +
                "day=" + day +
                ", name='" + name + '\'' +
                ", selected=" + selected +
                '}';
    }
}

/*
 * Holds one dosage entry of a medication: a title, amount and unit, plus an optional reminder
 * time, weekdays and active flag. It is built through Builder, read from JSON via the Gson
 * annotations, or passed between components as a Parcelable. Hour and minute are kept as strings
 * and parsed on read. Two display strings are built lazily and cached, and each setter that
 * changes the time or the days clears both caches so the next read rebuilds them. isSetup and
 * isReminderSetup report whether the fields this entry's state requires are present.
 */
package com.ixlato.lib.medicine.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medicine.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class DosageItemImpl implements IDosageItem {

    // JSON keys for the serialized fields
    public interface Keys {
        String TITLE = "title";
        String DOSAGE_AMOUNT = "dosage_amount";
        String DOSAGE_UNIT = "dosage_unit";
        String HOUR = "hour";
        String MINUTE = "minute";
        String DAYS_OF_WEEK = "days_of_week";
        String ACTIVE = "active";
    }

    /**
     * The patterns give an abbreviated weekday name and a 12-hour time with an AM/PM marker, for
     * example "Mon" and "2:05 PM" in an English locale.
     */
    private static final String DAY_OF_WEEK_FORMAT = "EEE";
    private static final String TIME_FORMAT = "h:mm a";

    /**
     * These are shared by all instances and created on first use with the default locale at that
     * moment, then reused without being rebuilt.
     */
    private static DateFormat sDayOfWeekFormatter;
    private static DateFormat sTimeFormatter;

    @SerializedName(Keys.TITLE)
    @Expose
    private String title;
    @SerializedName(Keys.DOSAGE_AMOUNT)
    @Expose
    private String dosageAmount;
    @SerializedName(Keys.DOSAGE_UNIT)
    @Expose
    private String dosageUnit;
    /**
     * Hour and minute are stored as text to match the JSON, and getHour and getMinute parse them.
     */
    @SerializedName(Keys.HOUR)
    @Expose
    private String hour;
    @SerializedName(Keys.MINUTE)
    @Expose
    private String minute;
    @SerializedName(Keys.DAYS_OF_WEEK)
    @Expose
    private int[] daysOfWeek;
    @SerializedName(Keys.ACTIVE)
    @Expose
    private boolean active;

    private String displayTime;
    private String displayDaysOfWeek;

    public static DateFormat getDayOfWeekFormatter() {
        if (sDayOfWeekFormatter == null) {
            sDayOfWeekFormatter = new SimpleDateFormat(DAY_OF_WEEK_FORMAT, Locale.getDefault());
        }
        return sDayOfWeekFormatter;
    }

    public static DateFormat getTimeFormatter() {
        if (sTimeFormatter == null) {
            sTimeFormatter = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        }
        return sTimeFormatter;
    }

    /**
     * Title, amount, unit, days and active go through the setters. Hour and minute are copied as
     * the Builder's strings, which it already converted from ints, or stay null if never set.
     */
    private DosageItemImpl(Builder builder) {
        setTitle(builder.name);
        setDosageAmount(builder.dosageAmount);
        setDosageUnit(builder.dosageUnit);
        this.hour = builder.hour;
        this.minute = builder.minute;
        setDaysOfWeek(builder.daysOfWeek);
        setActive(builder.active);
    }

    /**
     * Returns 0 for any text that does not parse, including null. So 0 can mean either a real zero
     * or no value, and isTimeSetup tells the two apart.
     */
    private Integer parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    @Override
    public int getHour() {
        return parseInt(hour);
    }

    @Override
    public void setHour(int hour) {
        // Clears both cached display strings so the next getDisplayTime or getDisplayDaysOfWeek
        // call rebuilds them from the new value.
        this.displayTime = null;
        this.displayDaysOfWeek = null;
        this.hour = String.valueOf(hour);
    }

    @Override
    public int getMinute() {
        return parseInt(minute);
    }

    @Override
    public void setMinute(int minute) {
        this.displayTime = null;
        this.displayDaysOfWeek = null;
        this.minute = String.valueOf(minute);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDosageAmount() {
        return dosageAmount;
    }

    @Override
    public void setDosageAmount(String dosageAmount) {
        this.dosageAmount = dosageAmount;
    }

    @Override
    public String getDosageUnit() {
        return dosageUnit;
    }

    @Override
    public void setDosageUnit(String dosageUnit) {
        this.dosageUnit = dosageUnit;
    }

    @Override
    public int[] getDaysOfWeek() {
        // This is the stored array itself, not a copy, so changing its contents does not clear the
        // cached strings the way setDaysOfWeek does.
        return daysOfWeek;
    }

    @Override
    public void setDaysOfWeek(int[] daysOfWeek) {
        this.displayTime = null;
        this.displayDaysOfWeek = null;
        this.daysOfWeek = daysOfWeek;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String getDisplayTime() {
        // Without an hour and minute, the cache is dropped and null is returned. Otherwise a
        // cached value is reused until a setter clears it.
        if (!isTimeSetup()) {
            this.displayTime = null;
        } else if (DhUtils.isEmpty(this.displayTime)) {
            // Takes the current date and time and replaces only the hour and minute. For example,
            // hour "14" and minute "5" format as 2:05 PM. Seconds stay from now, but the pattern
            // does not show them.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
            cal.set(Calendar.MINUTE, Integer.valueOf(minute));
            this.displayTime = getTimeFormatter().format(cal.getTimeInMillis());
        }
        return this.displayTime;
    }

    @Override
    public String getDisplayDaysOfWeek(Context context) {
        if (!isDaysOfWeekSetup()) {
            this.displayDaysOfWeek = null;
        } else if (DhUtils.isEmpty(this.displayDaysOfWeek)) {
            // Exactly seven entries are shown as the daily text from resources, the only case that
            // uses context. The length is taken as given, so duplicate entries count too.
            if(this.daysOfWeek.length == 7) {
                this.displayDaysOfWeek = context.getString(R.string.mm_medication_reminder_daily);
            } else {
                Calendar cal = Calendar.getInstance();
                for (int day: this.daysOfWeek) {
                    // Each stored day is moved into Calendar's DAY_OF_WEEK numbering by the
                    // offset, and then its short name is formatted. Names join with single spaces
                    // in array order, so two days for Monday and Wednesday give "Mon Wed".
                    cal.set(Calendar.DAY_OF_WEEK, day + ReminderDayOfWeek.JAVA_DAY_OFFSET);

                    if (DhUtils.isEmpty(this.displayDaysOfWeek)) {
                        this.displayDaysOfWeek = getDayOfWeekFormatter().format(cal.getTimeInMillis());
                    } else {
                        this.displayDaysOfWeek += " " + getDayOfWeekFormatter().format(cal.getTimeInMillis());
                    }
                }
            }
        }
        return this.displayDaysOfWeek;
    }

    @Override
    public boolean isSetup() {
        // Title, unit and amount are required in every case. An inactive entry needs nothing more,
        // while an active one also needs a time and at least one day.
        if (DhUtils.isEmpty(title) || DhUtils.isEmpty(dosageUnit) || DhUtils.isEmpty(dosageAmount)) {
            return false;
        }
        if (!active) {
            return true;
        }
        return isReminderSetup();
    }

    @Override
    public boolean isReminderSetup() {
        return isTimeSetup() && isDaysOfWeekSetup();
    }

    private boolean isDaysOfWeekSetup() {
        // Null and empty arrays both mean no days are chosen.
        return !(daysOfWeek == null || daysOfWeek.length == 0);
    }

    @Override
    public boolean isTimeSetup() {
        return !(DhUtils.isEmpty(hour) || DhUtils.isEmpty(minute));
    }

    /**
     * Rebuilds the entry through the Parcel constructor, which must read the fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<DosageItemImpl> CREATOR = new Creator<DosageItemImpl>() {
        @Override
        public DosageItemImpl createFromParcel(Parcel in) {
            return new DosageItemImpl(in);
        }

        @Override
        public DosageItemImpl[] newArray(int size) {
            return new DosageItemImpl[size];
        }
    };

    /**
     * Leaves every field null or false until setters or deserialization fill them.
     */
    public DosageItemImpl() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nine values in a fixed order: the five strings, the day array, active as one
        // byte, then both cached display strings. Any new field must go in at the same position in
        // both methods.
        dest.writeString(this.title);
        dest.writeString(this.dosageAmount);
        dest.writeString(this.dosageUnit);
        dest.writeString(this.hour);
        dest.writeString(this.minute);
        dest.writeIntArray(this.daysOfWeek);
        // The reader treats any non-zero byte as true.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.displayTime);
        dest.writeString(this.displayDaysOfWeek);
    }

    protected DosageItemImpl(Parcel in) {
        this.title = in.readString();
        this.dosageAmount = in.readString();
        this.dosageUnit = in.readString();
        this.hour = in.readString();
        this.minute = in.readString();
        // A null array that was written comes back as null, so the no-days case survives the round
        // trip.
        this.daysOfWeek = in.createIntArray();
        this.active = in.readByte() != 0;
        this.displayTime = in.readString();
        this.displayDaysOfWeek = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DosageItemImpl)) return false;

        DosageItemImpl that = (DosageItemImpl) o;

        // The cached display strings take no part in equality; keep the compared fields in step
        // with hashCode.
        if (active != that.active) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (dosageAmount != null ? !dosageAmount.equals(that.dosageAmount) : that.dosageAmount != null)
            return false;
        if (dosageUnit != null ? !dosageUnit.equals(that.dosageUnit) : that.dosageUnit != null)
            return false;
        // Compares the raw strings, so "5" and "05" differ even though getHour returns 5 for both.
        if (hour != null ? !hour.equals(that.hour) : that.hour != null) return false;
        if (minute != null ? !minute.equals(that.minute) : that.minute != null) return false;
        return Arrays.equals(daysOfWeek, that.daysOfWeek);

    }

    @Override
    public int hashCode() {
        // Combines the same seven fields as equals with the multiply-by-31 chain, and null fields
        // contribute 0.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (dosageAmount != null ? dosageAmount.hashCode() : 0);
        result = 31 * result + (dosageUnit != null ? dosageUnit.hashCode() : 0);
        result = 31 * result + (hour != null ? hour.hashCode() : 0);
        result = 31 * result + (minute != null ? minute.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(daysOfWeek);
        result = 31 * result + (active ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Unlike equals, this includes the cached display strings.
        return "DosageItemImpl{" +
                "title='" + title + '\'' +
                ", dosageAmount='" + dosageAmount + '\'' +
                ", dosageUnit='" + dosageUnit + '\'' +
                ", hour='" + hour + '\'' +
                ", minute='" + minute + '\'' +
                ", daysOfWeek=" + Arrays.toString(daysOfWeek) +
                ", active=" + active +
                ", displayTime='" + displayTime + '\'' +
                ", displayDaysOfWeek='" + displayDaysOfWeek + '\'' +
                '}';
    }

    /**
     * Gathers values for the private constructor. Unset fields stay null or false, and build can
     * be called after setting any subset.
     */
    public static final class Builder {
        private String name;
        private String dosageAmount;
        private String dosageUnit;
        private String hour;
        private String minute;
        private int[] daysOfWeek;
        private boolean active;

        public Builder() {
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder dosageAmount(String val) {
            dosageAmount = val;
            return this;
        }

        public Builder dosageUnit(String val) {
            dosageUnit = val;
            return this;
        }

        /**
         * Converts the value to text at once, so 9 becomes "9" with no leading zero.
         */
        public Builder hour(int val) {
            hour = String.valueOf(val);
            return this;
        }

        public Builder minute(int val) {
            minute = String.valueOf(val);
            return this;
        }

        public Builder daysOfWeek(int[] val) {
            daysOfWeek = val;
            return this;
        }

        public Builder active(boolean val) {
            active = val;
            return this;
        }

        public DosageItemImpl build() {
            return new DosageItemImpl(this);
        }
    }
}

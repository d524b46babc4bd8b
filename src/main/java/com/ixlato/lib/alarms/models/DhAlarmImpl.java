/*
 * Database-backed, parcelable implementation of DhAlarm. An instance can come from the Builder,
 * from the public no-arg constructor, or from CREATOR when a Parcel is read back. The Builder and
 * Parcel paths both fill the same eleven column fields. The alarm id has no field of its own: it
 * is the local id held by CcDatabaseItem, set by the Builder only when positive and carried
 * through parcels by writeIdToParcel and readIdFromParcel. The Keys constants name the columns,
 * and equality and hashing use the column fields but not the id.
 */
package com.ixlato.lib.alarms.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.core.database.CcDatabaseItem;

import java.util.Objects;

import nl.qbusict.cupboard.annotation.Column;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DhAlarmImpl extends CcDatabaseItem implements DhAlarm {

    // Equals the simple class name; keep the two in step if either is renamed.
    @SuppressWarnings("WeakerAccess")
    public static final String TABLE = "DhAlarmImpl";
    // Required by Parcelable; rebuilds an alarm through the Parcel constructor, which must read
    // fields in exactly the order writeToParcel writes them.
    public static final Parcelable.Creator<DhAlarmImpl> CREATOR = new Parcelable.Creator<DhAlarmImpl>() {
        @Override
        public DhAlarmImpl createFromParcel(Parcel source) {
            return new DhAlarmImpl(source);
        }

        @Override
        public DhAlarmImpl[] newArray(int size) {
            return new DhAlarmImpl[size];
        }
    };

    // Stored under the column name in Keys.TYPE; each field below follows the same pattern with
    // its own Keys constant.
    @Column(Keys.TYPE)
    private String type;

    @Column(Keys.USER_ID)
    private String userId;

    @Column(Keys.INTERVAL)
    private int interval;

    @Column(Keys.HOUR)
    private int hour;

    @Column(Keys.MINUTE)
    private int minute;

    // Weekday for weekly alarms; the adapter and day picker treat it as a Calendar.DAY_OF_WEEK
    // value, 1 for Sunday to 7 for Saturday.
    @Column(Keys.DAY)
    private int day;

    // Epoch milliseconds; the adapter formats only its time of day, and for weekly alarms moves it
    // onto the weekday held in day.
    @Column(Keys.TIME_SET)
    private long timeSet;

    @Column(Keys.REPEATING)
    private boolean repeating;

    @Column(Keys.ACTIVE)
    private boolean active;

    @Column(Keys.TITLE)
    private String title;

    @Column(Keys.CHILD)
    private String child;

    // Copies every builder value; builder fields that were never set keep Java defaults (null, 0
    // or false).
    private DhAlarmImpl(Builder builder) {
        this.type = builder.type;
        this.userId = builder.userId;
        this.interval = builder.interval;
        this.hour = builder.hour;
        this.minute = builder.minute;
        this.day = builder.day;
        this.timeSet = builder.timeSet;
        this.repeating = builder.repeating;
        this.active = builder.active;
        this.title = builder.title;
        this.child = builder.child;

        // An alarmId of 0 or below leaves the local id as CcDatabaseItem initialises it;
        // alarmId(5) gives getAlarmId() == 5.
        if (builder.alarmId > 0) {
            setLocalId((long)builder.alarmId);
        }
    }

    // Fluent builder; each setter stores one value and returns the same builder, so calls chain in
    // any order before build().
    public static final class Builder {
        private String type;
        private String userId;
        private int interval;
        private int hour;
        private int minute;
        private int day;
        private long timeSet;
        private boolean repeating;
        private boolean active;
        private String title;
        private String child;
        /**
         * Stays 0 unless alarmId() is called, and the constructor treats 0 as no id.
         */
        private int alarmId;

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder interval(int interval) {
            this.interval = interval;
            return this;
        }

        public Builder hour(int hour) {
            this.hour = hour;
            return this;
        }

        public Builder minute(int minute) {
            this.minute = minute;
            return this;
        }

        public Builder day(int day) {
            this.day = day;
            return this;
        }

        public Builder timeSet(long timeSet) {
            this.timeSet = timeSet;
            return this;
        }

        public Builder repeating(boolean repeating) {
            this.repeating = repeating;
            return this;
        }

        public Builder active(boolean active) {
            this.active = active;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder child(String child) {
            this.child = child;
            return this;
        }

        public Builder alarmId(int alarmId) {
            this.alarmId = alarmId;
            return this;
        }

        /**
         * Each call creates a new alarm from the builder's current values, so one builder can
         * produce several alarms.
         */
        public DhAlarmImpl build() {
            return new DhAlarmImpl(this);
        }
    }

    // Narrows the long local id to int, keeping only its low 32 bits.
    @Override
    public int getAlarmId() {
        return getLocalId().intValue();
    }

    @Override
    public String getAlarmType() {
        return type;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public int getAlarmInterval() {
        return interval;
    }

    @Override
    public int getAlarmHour() {
        return hour;
    }

    @Override
    public int getAlarmMinute() {
        return minute;
    }

    @Override
    public int getAlarmDay() {
        return day;
    }

    @Override
    public long getAlarmTimeSet() {
        return timeSet;
    }

    @Override
    public String getAlarmTitle() {
        return title;
    }

    @Override
    public String getChild() {
        return child;
    }

    @Override
    public boolean isAlarmRepeating() {
        return repeating;
    }

    @Override
    public boolean isAlarmActive() {
        return active;
    }

    @Override
    public void setAlarmActive(boolean active) {
        this.active = active;
    }

    @Override
    public void setAlarmHour(int hour) {
        this.hour = hour;
    }

    @Override
    public void setAlarmMinute(int minute) {
        this.minute = minute;
    }

    @Override
    public void setAlarmTimeSet(long timeSet) {
        this.timeSet = timeSet;
    }

    @Override
    public void setAlarmDay(int day) {
        this.day = day;
    }

    @Override
    public void setAlarmTitle(String title) {
        this.title = title;
    }

    @Override
    public void setChild(String child) {
        this.child = child;
    }

    // Column names used by the @Column annotations above; changing a value changes which column
    // that field is stored in.
    public interface Keys {
        String TYPE = "type";
        String USER_ID = "user_id";
        String INTERVAL = "interval";
        String HOUR = "hour";
        String MINUTE = "minute";
        String DAY = "day";
        String TIME_SET = "time_set";
        String REPEATING = "repeating";
        String ACTIVE = "active";
        String TITLE = "title";
        String CHILD = "child";
    }

    // Leaves every column field at its Java default.
    public DhAlarmImpl() {
        super();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is a contract with the Parcel constructor: type, userId, four ints, timeSet,
        // two flags, title, child, then the id.
        dest.writeString(this.type);
        dest.writeString(this.userId);
        dest.writeInt(this.interval);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeInt(this.day);
        dest.writeLong(this.timeSet);
        // Each boolean takes one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.repeating ? (byte) 1 : (byte) 0);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.child);
        // The id is written last, after all column fields, and the reader restores it in the same
        // place.
        writeIdToParcel(dest);
    }

    // Reads values back in writeToParcel's order; reordering either side shifts every later field.
    protected DhAlarmImpl(Parcel in) {
        this.type = in.readString();
        this.userId = in.readString();
        this.interval = in.readInt();
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.day = in.readInt();
        this.timeSet = in.readLong();
        this.repeating = in.readByte() != 0;
        this.active = in.readByte() != 0;
        this.title = in.readString();
        this.child = in.readString();

        readIdFromParcel(in);
    }

    // Compares the eleven column fields only, so two alarms with different ids but the same
    // content are equal; getClass() must match, so a subclass instance never equals a DhAlarmImpl.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DhAlarmImpl that = (DhAlarmImpl) o;

        if (interval != that.interval) return false;
        if (hour != that.hour) return false;
        if (minute != that.minute) return false;
        if (day != that.day) return false;
        if (timeSet != that.timeSet) return false;
        if (repeating != that.repeating) return false;
        if (active != that.active) return false;
        if (!Objects.equals(title, that.title)) return false;
        if (!Objects.equals(child, that.child)) return false;
        if (!Objects.equals(type, that.type)) return false;
        return Objects.equals(userId, that.userId);
    }

    // Folds in the same fields equals compares, each as 31 * result + fieldHash, so equal alarms
    // get equal hashes.
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + interval;
        result = 31 * result + hour;
        result = 31 * result + minute;
        result = 31 * result + day;
        // The long is folded to int by XOR of its halves; timeSet 0x0000000100000002 gives 1 ^ 2 =
        // 3.
        result = 31 * result + (int) (timeSet ^ (timeSet >>> 32));
        result = 31 * result + (repeating ? 1 : 0);
        result = 31 * result + (active ? 1 : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (child != null ? child.hashCode() : 0);
        return result;
    }

    // Lists the column fields but not the id.
    @Override
    public String toString() {
        return "DhAlarmImpl{" +
                "type='" + type + '\'' +
                ", userId='" + userId + '\'' +
                ", interval=" + interval +
                ", hour=" + hour +
                ", minute=" + minute +
                ", day=" + day +
                ", timeSet=" + timeSet +
                ", repeating=" + repeating +
                ", active=" + active +
                ", title=" + title +
                ", child=" + child +
                '}';
    }
}

/*
 * Describes a parcelable alarm record: its owner, a type tag, whether it fires daily or weekly,
 * its hour, minute, weekday and stored timestamp, plus active and repeating flags. Only the active
 * flag, the time fields, title and child have setters; id, type, user, interval and repeating can
 * only be read through this type.
 */
package com.ixlato.lib.alarms.models;

import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DhAlarm extends Parcelable {

    /**
     * Source-only int constants for getAlarmInterval; the adapter treats DAY as daily and any
     * other value as weekly.
     */
    @IntDef({Interval.DAY, Interval.WEEK})
    @Retention(RetentionPolicy.SOURCE)
    @interface Interval {
        int DAY = 0;
        int WEEK = 1;
    }

    int getAlarmId();
    String getAlarmType();
    String getUserId();
    int getAlarmInterval();
    int getAlarmHour();
    int getAlarmMinute();
    int getAlarmDay();
    long getAlarmTimeSet();
    boolean isAlarmRepeating();
    boolean isAlarmActive();
    String getAlarmTitle();
    String getChild();

    void setAlarmActive(boolean active);
    void setAlarmHour(int hour);
    void setAlarmMinute(int minute);
    void setAlarmTimeSet(long timeSet);
    void setAlarmDay(int day);
    void setAlarmTitle(String title);
    void setChild(String child);
}

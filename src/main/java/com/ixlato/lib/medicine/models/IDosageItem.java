/*
 * Contract for one dosage schedule entry: editable text fields, an hour and minute, chosen days,
 * an active flag, derived display strings and completeness checks, all Parcelable.
 */
package com.ixlato.lib.medicine.models;

import android.content.Context;
import android.os.Parcelable;

public interface IDosageItem extends Parcelable {

    /**
     * Inclusive ranges for a minute of 0 to 59 and a 24-hour hour of 0 to 23.
     */
    int MIN_MAX = 59;
    int MIN_MIN = 0;
    int HOUR_MIN = 0;
    int HOUR_MAX = 23;

    String getTitle();
    void setTitle(String title);

    String getDosageAmount();
    void setDosageAmount(String dosageAmount);

    String getDosageUnit();
    void setDosageUnit(String dosageUnit);


    int getHour();
    void setHour(int hour);
    int getMinute();
    void setMinute(int minute);

    int[] getDaysOfWeek();
    void setDaysOfWeek(int[] days);

    boolean isActive();
    void setActive(boolean active);

    String getDisplayTime();
    String getDisplayDaysOfWeek(Context context);

    boolean isSetup();

    boolean isReminderSetup();
    boolean isTimeSetup();
}

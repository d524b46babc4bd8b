package com.ixlato.lib.medicine.models;

import android.os.Parcelable;

public interface IReminderRefill extends Parcelable {

    /**
     * Returns the refill-info start time in seconds since epoch Jan 1 1970 only.
     */
    long getRefillStartTimeSec();

    /**
     * @param sec  - refill-info start time in seconds since epoch Jan 1 1970 only.
     */
    void setRefillStartTimeSec(long sec);

    /**
     * Returns refill-info start time in milliseconds since epoch Jan 1 1970 only.
     */
    long getRefillStartTimeMillis();

    /**
     * @param millis - refill-info start time in milliseconds since epoch Jan 1 1970 only.
     */
    void setRefillStartTimeMillis(long millis);

    /**
     * Returns refill-info on/off
     */
    boolean isRefillOn();

    /**
     * Turn refill-info on/off.
     */
    void setRefillReminder(boolean isOn);

    /**
     * Returns refill-info interval.
     */
    String getRefillInterval();

    /**
     * @param refillInterval - refill-info interval.
     */
    void setRefillInterval(String refillInterval);


}

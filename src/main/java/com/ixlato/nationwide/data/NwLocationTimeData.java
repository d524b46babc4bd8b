/*
 * Holds open and close hours, open-now and closed-all-day flags, wait-time values and an error
 * message for a location, as mapped from JSON by Gson and carried through parcels. bindDataToViews
 * turns one instance into status text, an open indicator, a wait-time line and 12-hour open and
 * close labels. The wait-time text follows a fixed order of precedence. Hours are read as
 * hour-of-day integers reduced modulo 24. Parceling writes booleans as single bytes and must keep
 * the same field order on both sides.
 */
package com.ixlato.nationwide.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.ixlato.nationwide.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NwLocationTimeData implements Parcelable {
    /**
     * Hour boundary used by the 12-hour conversion in bindDataToViews.
     */
    private final static int NOON_TIME = 12;
    @Expose
    @SerializedName(value = "wait_time")
    private String waitTime;
    @Expose
    @SerializedName(value = "waitTimeString")
    private String waitTimeString;
    @Expose
    @SerializedName(value = "waitTime_low")
    private String waitTimeLow;
    @Expose
    @SerializedName(value = "waitTime_high")
    private String waitTimeHigh;
    @Expose
    @SerializedName(value = "last_update")
    private String lastUpdate;
    /**
     * Hour of day; bindDataToViews reduces it modulo 24 before formatting, and closeTime is
     * handled the same way.
     */
    @Expose
    @SerializedName(value = "open_time")
    private int openTime;
    @Expose
    @SerializedName(value = "close_time")
    private int closeTime;
    @Expose
    @SerializedName(value = "closed_all_day")
    private boolean closedAllDay;
    @Expose
    @SerializedName(value = "open_now")
    private boolean openNow;
    @Expose
    @SerializedName(value = "error")
    private boolean error;
    @Expose
    @SerializedName(value = "message")
    private String message;

    public String getWaitTimeInMinutes() {
        return waitTime;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }

    public String getWaitTimeString() {
        return waitTimeString;
    }

    public void setWaitTimeString(String waitTimeString) {
        this.waitTimeString = waitTimeString;
    }

    public String getWaitTimeLow() {
        return waitTimeLow;
    }

    public void setWaitTimeLow(String waitTimeLow) {
        this.waitTimeLow = waitTimeLow;
    }

    public String getWaitTimeHigh() {
        return waitTimeHigh;
    }

    public void setWaitTimeHigh(String waitTimeHigh) {
        this.waitTimeHigh = waitTimeHigh;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getOpenTime() {
        return openTime;
    }

    public void setOpenTime(int openTime) {
        this.openTime = openTime;
    }

    public int getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }

    public boolean isClosedAllDay() {
        return closedAllDay;
    }

    public void setClosedAllDay(boolean closedAllDay) {
        this.closedAllDay = closedAllDay;
    }

    public boolean isOpenNow() {
        return openNow;
    }

    public void setOpenNow(boolean openNow) {
        this.openNow = openNow;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /*
     *        Parcelable Methods
     * */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the private Parcel constructor exactly; booleans are written as
     * 1 or 0 bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.waitTime);
        dest.writeString(this.waitTimeString);
        dest.writeString(this.waitTimeLow);
        dest.writeString(this.waitTimeHigh);
        dest.writeString(this.lastUpdate);
        dest.writeInt(this.openTime);
        dest.writeInt(this.closeTime);
        dest.writeByte(this.closedAllDay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.openNow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.error ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
    }

    public NwLocationTimeData() {}

    /**
     * Reads fields in writeToParcel's order; any nonzero byte is read as true.
     */
    private NwLocationTimeData(Parcel in) {
        this.waitTime = in.readString();
        this.waitTimeString = in.readString();
        this.waitTimeLow = in.readString();
        this.waitTimeHigh = in.readString();
        this.lastUpdate = in.readString();
        this.openTime = in.readInt();
        this.closeTime = in.readInt();
        this.closedAllDay = in.readByte() != 0;
        this.openNow = in.readByte() != 0;
        this.error = in.readByte() != 0;
        this.message = in.readString();
    }

    public static Parcelable.Creator<NwLocationTimeData> CREATOR = new Parcelable
            .Creator<NwLocationTimeData>() {
        @Override
        public NwLocationTimeData createFromParcel(Parcel source) {
            return new NwLocationTimeData(source);
        }

        @Override
        public NwLocationTimeData[] newArray(int size) {
            return new NwLocationTimeData[size];
        }
    };

    /*
     *          View Helpers
     * */
    public static void bindDataToViews(NwLocationTimeData locationData, Context context,
                                       TextView openTime, TextView closeTime, TextView waitTime,
                                       TextView status, View indicator, boolean bindGreenIndicator) {
        // Null data leaves every view untouched. Otherwise openTime, closeTime and waitTime are
        // always written and must not be null, status is written only when it is not null, and
        // indicator is touched only when bindGreenIndicator is true.
        if (locationData == null) {
            return;
        }
        boolean openNow = locationData.isOpenNow();
        boolean closedAllDay = locationData.isClosedAllDay();
        // Closed-all-day wins over open-now, so a record with both flags set shows the
        // closed-all-day text.
        if (status != null) {
            status.setText(context.getString(
                    (closedAllDay ? R.string.urgent_care_closed_all_day :
                    (openNow ? R.string.urgent_care_open_now : R.string.urgent_care_closed_now))
            ));
        }
        if (bindGreenIndicator) {
            // Visible only when open now and not closed all day; otherwise it is GONE, so the
            // layout reclaims its space.
            indicator.setVisibility(openNow && !closedAllDay ? View.VISIBLE : View.GONE);
        }
        // Prepare to bind retrieved time values to UI
        String wait = locationData.getWaitTimeInMinutes();
        String waitTimeString = locationData.getWaitTimeString();
        String waitTimeLow = locationData.getWaitTimeLow();
        String waitTimeHigh = locationData.getWaitTimeHigh();
        // While open, the first matching case wins: the error message, then a waitTimeString of
        // exactly "N/A", then a low-to-high range, then low only, then high only, then the plain
        // minutes value. When not open, the closed text is shown regardless of any wait data.
        if (openNow) {
            if (locationData.isError()) {
                waitTime.setText(locationData.getMessage());
            }
            else if (waitTimeString != null && waitTimeString.equals("N/A")) {
                waitTime.setText(context.getString(R.string.urgent_care_wait_time_n_a));
            } else if (waitTimeLow != null && waitTimeHigh != null) {
                waitTime.setText(context.getString(R.string.urgent_care_wait_times_without_label,
                                                   waitTimeLow, waitTimeHigh));
            } else if (waitTimeLow != null) {
                // An exact match on this literal picks a fixed resource; any other low value is
                // formatted into the low-only string.
                if (waitTimeLow.equals("00:15")) {
                    waitTime.setText(R.string.urgent_care_wait_time_low_fifteen);
                } else {
                    waitTime.setText(
                            context.getString(R.string.urgent_care_wait_time_low_only_returned,
                                              waitTimeLow));
                }
            } else if (waitTimeHigh != null) {
                // Likewise, an exact match on this literal selects a fixed resource instead of the
                // high-only format.
                if (waitTimeHigh.equals("00:90")) {
                    waitTime.setText(R.string.urgent_care_wait_time_high_ninty);
                } else {
                    waitTime.setText(
                            context.getString(R.string.urgent_care_wait_time_high_only_returned,
                                              waitTimeHigh));
                }
            } else {
                // Reached only when both low and high are null and neither the error flag nor the
                // "N/A" string applied.
                waitTime.setText(context.getString(R.string.urgent_care_wait_time_min,
                                                   wait));
            }
        } else {
            waitTime.setText(context.getString(R.string.urgent_care_closed));
        }
        boolean pm;
        // Worked values: 0 gives 12 AM, 9 gives 9 AM, 12 gives 12 PM, 17 gives 5 PM, and 24 wraps
        // to 0 and gives 12 AM.
        int openTimeHour = locationData.getOpenTime() % 24;
        // Noon itself is PM but keeps its hour of 12
        pm = openTimeHour >= NOON_TIME;
        if (openTimeHour > NOON_TIME) {
            openTimeHour -= NOON_TIME;
        } else if (openTimeHour == 0) {
            openTimeHour = NOON_TIME;
        }
        openTime.setText(context.getString(R.string.urgent_care_open_close_tv_string,
                                           openTimeHour, pm ? context.getString(
                                R.string.urgent_care_pm_label) : context.getString(
                                R.string.urgent_care_am_label)));
        // Same conversion as the open hour: 20 gives 8 PM and 12 gives 12 PM.
        int closeTimeHour = locationData.getCloseTime() % 24;
        pm = closeTimeHour >= NOON_TIME;
        if (closeTimeHour > NOON_TIME) {
            closeTimeHour -= NOON_TIME;
        } else if (closeTimeHour == 0) {
            closeTimeHour = NOON_TIME;
        }
        closeTime.setText(context.getString(R.string.urgent_care_open_close_tv_string,
                                            closeTimeHour, pm ? context.getString(
                                R.string.urgent_care_pm_label) : context.getString(
                                R.string.urgent_care_am_label)));

    }
}

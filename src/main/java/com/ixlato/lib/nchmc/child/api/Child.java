/*
 * Holds a child profile that Gson fills from JSON through the exposed serialized names, and that
 * Android can pass between components as a Parcelable. The birthday is stored as a string of epoch
 * seconds. It is converted on demand to a long, to a ZonedDateTime in the system zone, or to a
 * Calendar, and reads as zero when it cannot be parsed. Three flags are kept as 0/1 ints, matching
 * the JSON, and exposed as booleans. writeToParcel and the Parcel constructor must handle fields
 * in the same order. equals and hashCode use every field.
 */
package com.ixlato.lib.nchmc.child.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

/**
 * Describes the content that makes up a Child profile. Also holds the list of
 * child module toolkits assigned to that child.
 */

public class Child implements Parcelable {
    @Expose
    @SerializedName("id")
    protected String id;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("middle_name")
    private String middleName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    /**
     * Epoch seconds kept as text, as it arrives in the JSON.
     */
    @Expose
    @SerializedName("birthday")
    private String birthday;
    /**
     * Has no accessor here; it is carried only through parceling, equals, hashCode and toString.
     */
    @Expose
    @SerializedName("web_pin")
    private String webPin;
    @Expose
    @SerializedName("zip_code")
    private String zipCode;
    @Expose
    @SerializedName("gender")
    private String gender;
    /**
     * Stored as an int to match the JSON; only exactly 1 reads as true.
     */
    @Expose
    @SerializedName("nationwide_patient")
    private int isNationwidePatient;
    @Expose
    @SerializedName("mychart_patient")
    private int isMychartPatient;
    @Expose
    @SerializedName("clinical_trial_opt_in")
    private int isClinicalTrialOptIn;
    /**
     * Stays null when the JSON has no such key.
     */
    @Expose
    @SerializedName("shared_with")
    private List<ChildProfileShare> shares;
    @Expose
    @SerializedName("owner")
    private boolean owner;
    @Expose
    @SerializedName("subscribed_categories")
    private List<ChildModule> assignedToolKits;

    /**
     * Returns the held list itself, or null when the JSON lacked the key.
     */
    public List<ChildModule> getAssignedToolKits() {
        return assignedToolKits;
    }

    /**
     * The no-argument constructor lets an empty profile be created and then filled by the setters
     * or by Gson.
     */
    public Child() {}

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstLastName() {
        // A missing part is concatenated as the text "null". For example, firstName "Ann" with a
        // null lastName gives "Ann null".
        return firstName + " " + lastName;
    }

    public boolean isBirthdaySet() {
        // True for any non-empty text, even text that getBirthdayInSeconds cannot parse and reads
        // as zero.
        return !DhUtils.isEmpty(birthday);
    }

    public long getBirthdayInSeconds() {
        try {
            // Long.parseLong throws NumberFormatException for null as well as non-numeric text, so
            // both cases return zero.
            return Long.parseLong(birthday);
        } catch(NumberFormatException exception) {
            return 0;
        }
    }

    /**
     * Private; only setBirthday writes the birthday through here.
     */
    private void setBirthdayInSeconds(long dob) {
        this.birthday = String.valueOf(dob);
    }

    public ZonedDateTime getBirthdayDateTime() {
        // Seconds are scaled to milliseconds. For example, "86400" becomes 86,400,000 ms, one day
        // after the epoch, shown in the device's default zone.
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(getBirthdayInSeconds() * 1000L),
                ZoneId.systemDefault());
    }

    public Calendar getBirthdayCalendar() {
        final Calendar calendar = Calendar.getInstance();
        // The Calendar uses the default zone and locale, with its time set from the same
        // seconds-to-milliseconds conversion.
        calendar.setTimeInMillis(getBirthdayInSeconds() * 1000L);
        return calendar;
    }

    public void setBirthday(Calendar dob) {
        // Integer division drops sub-second precision. For example, 1,500 ms is stored as "1".
        setBirthdayInSeconds(dob.getTimeInMillis() / 1000L);
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNationwidePatient(boolean nationwidePatient) {
        // Booleans are written back as 1 or 0 so the JSON keeps its numeric form.
        isNationwidePatient = nationwidePatient ? 1 : 0;
    }

    public boolean isNationwidePatient() {
        return isNationwidePatient == 1;
    }

    public void setMychartPatient(boolean mychartPatient) {
        isMychartPatient = mychartPatient ? 1 : 0;
    }

    public boolean isMychartPatient() {
        return isMychartPatient == 1;
    }

    public void setClinicalTrialOptIn(boolean clinicalTrialOptIn) {
        isClinicalTrialOptIn = clinicalTrialOptIn ? 1 : 0;
    }

    public boolean isClinicalTrialOptIn() {
        return isClinicalTrialOptIn == 1;
    }

    public List<ChildProfileShare> getShares() {
        return shares;
    }

    public boolean isOwnedByUser() {
        return owner;
    }

    public void setUserAsOwner() {
        // There is no setter to clear ownership; this only ever sets it to true.
        this.owner = true;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must exactly match the read order in the Parcel constructor; any
        // mismatch shifts every later field.
        dest.writeString(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.middleName);
        dest.writeString(this.lastName);
        dest.writeString(this.birthday);
        dest.writeString(this.webPin);
        dest.writeString(this.zipCode);
        dest.writeString(this.gender);
        dest.writeInt(this.isNationwidePatient);
        dest.writeInt(this.isMychartPatient);
        dest.writeInt(this.isClinicalTrialOptIn);
        // writeTypedList records a null list, and createTypedArrayList reads it back as null, so
        // absent lists stay absent after parceling.
        dest.writeTypedList(this.shares);
        // The boolean is written as a byte of 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.owner ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.assignedToolKits);
    }

    /**
     * Protected, so outside code rebuilds instances through CREATOR.
     */
    protected Child(Parcel in) {
        this.id = in.readString();
        this.firstName = in.readString();
        this.middleName = in.readString();
        this.lastName = in.readString();
        this.birthday = in.readString();
        this.webPin = in.readString();
        this.zipCode = in.readString();
        this.gender = in.readString();
        this.isNationwidePatient = in.readInt();
        this.isMychartPatient = in.readInt();
        this.isClinicalTrialOptIn = in.readInt();
        this.shares = in.createTypedArrayList(ChildProfileShare.CREATOR);
        this.owner = in.readByte() != 0;
        this.assignedToolKits = in.createTypedArrayList(ChildModule.CREATOR);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild Child objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Child> CREATOR = new Parcelable.Creator<Child>() {
        @Override
        public Child createFromParcel(Parcel source) {
            return new Child(source);
        }

        @Override
        public Child[] newArray(int size) {
            return new Child[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Child)) return false;

        Child child = (Child) o;

        // The cheap primitive fields are compared before the strings and lists.
        if (isNationwidePatient != child.isNationwidePatient) return false;
        if (isMychartPatient != child.isMychartPatient) return false;
        if (isClinicalTrialOptIn != child.isClinicalTrialOptIn) return false;
        if (owner != child.owner) return false;
        // Each object field is compared null-safely, so two null values count as equal.
        if (id != null ? !id.equals(child.id) : child.id != null) return false;
        if (firstName != null ? !firstName.equals(child.firstName) : child.firstName != null)
            return false;
        if (middleName != null ? !middleName.equals(child.middleName) : child.middleName != null)
            return false;
        if (lastName != null ? !lastName.equals(child.lastName) : child.lastName != null)
            return false;
        if (birthday != null ? !birthday.equals(child.birthday) : child.birthday != null)
            return false;
        if (webPin != null ? !webPin.equals(child.webPin) : child.webPin != null) return false;
        if (zipCode != null ? !zipCode.equals(child.zipCode) : child.zipCode != null) return false;
        if (gender != null ? !gender.equals(child.gender) : child.gender != null) return false;
        if (shares != null ? !shares.equals(child.shares) : child.shares != null) return false;
        return assignedToolKits != null ? assignedToolKits.equals(child.assignedToolKits)
                : child.assignedToolKits == null;
    }

    @Override
    public int hashCode() {
        // Combines exactly the fields equals compares, using the usual multiply-by-31 chain, so
        // equal profiles hash alike.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (middleName != null ? middleName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
        result = 31 * result + (webPin != null ? webPin.hashCode() : 0);
        result = 31 * result + (zipCode != null ? zipCode.hashCode() : 0);
        result = 31 * result + (gender != null ? gender.hashCode() : 0);
        result = 31 * result + isNationwidePatient;
        result = 31 * result + isMychartPatient;
        result = 31 * result + isClinicalTrialOptIn;
        result = 31 * result + (shares != null ? shares.hashCode() : 0);
        result = 31 * result + (owner ? 1 : 0);
        result = 31 * result + (assignedToolKits != null ? assignedToolKits.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Includes every field, the lists included, through their own toString.
        return "Child{" +
                "id='" + id + '\'' +
                ", firstName='" + firstName + '\'' +
                ", middleName='" + middleName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", birthday='" + birthday + '\'' +
                ", webPin='" + webPin + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", gender='" + gender + '\'' +
                ", isNationwidePatient=" + isNationwidePatient +
                ", isMychartPatient=" + isMychartPatient +
                ", isClinicalTrialOptIn=" + isClinicalTrialOptIn +
                ", shares=" + shares +
                ", owner=" + owner +
                ", assignedToolKits=" + assignedToolKits +
                '}';
    }
}

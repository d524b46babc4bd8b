/*
 * Holds one page rule set read from JSON, a destination string and a list of rules under the key
 * names in Keys, and can be passed in a Parcel.
 */
package com.ixlato.lib.forms;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DhRuleSetPage implements DhqlRuleSet {
    @Expose
    @SerializedName(Keys.DESTINATION)
    private String destination;

    @Expose
    @SerializedName(Keys.RULE_SET_RULES)
    private ArrayList<DhqlRule> rules;

    @NonNull
    @Override
    public ArrayList<DhqlRule> getRules() {
        return rules;
    }

    @NonNull
    public String getDestination() {
        return destination;
    }

    /**
     * Leaves both fields null until deserialization or the caller fills them.
     */
    public DhRuleSetPage() {
    }

    //region PARCELABLE
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.destination);
        // The Parcel constructor reads destination and then rules, so this write order must match
        // it.
        dest.writeTypedList(this.rules);
    }

    protected DhRuleSetPage(Parcel in) {
        this.destination = in.readString();
        // Rebuilds each rule with DhqlRule.CREATOR, so the list must have been written by
        // writeTypedList with DhqlRule objects.
        this.rules = in.createTypedArrayList(DhqlRule.CREATOR);
    }

    public static final Parcelable.Creator<DhRuleSetPage> CREATOR = new Parcelable.Creator<DhRuleSetPage>() {
        @Override
        public DhRuleSetPage createFromParcel(Parcel source) {
            return new DhRuleSetPage(source);
        }

        @Override
        public DhRuleSetPage[] newArray(int size) {
            return new DhRuleSetPage[size];
        }
    };
    //endregion


    public static final class Keys {
        public static final String DESTINATION = "destination";
        public static final String RULE_SET_RULES = "rule_set_rules";
    }
}

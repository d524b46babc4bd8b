/*
 * Lists the testing outcomes. Gson maps the serialized values 0 to 3 onto the constants through
 * SerializedName, and fromValue maps the same integers back, returning null for anything else,
 * such as 7.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import com.google.gson.annotations.SerializedName;

public enum TestingStatus {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Detected(1),
    @SerializedName("2")
    NotDetected(2),
    @SerializedName("3")
    Pending(3);

    private int _value;

    TestingStatus(int Value) {
        this._value = Value;
    }

    public int getValue() { return _value; }

    public static TestingStatus fromValue(int value) {
        for(TestingStatus status : TestingStatus.values()) {
            if(status.getValue() == value) {
                return status;
            }
        }
        //not found
        return null;
    }
}

/*
 * Stand-in for the patient-portal SDK's FileChooserType (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.utilities.file;

/** What the user may attach to a portal page; the value is the chooser's request code. */
public enum FileChooserType {
    ImageTaker(1),
    ImageChooser(2),
    VideoTaker(3),
    VideoChooser(4),
    FileChooser(5);

    private final int value;

    FileChooserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static FileChooserType fromValue(int value) {
        for (FileChooserType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}

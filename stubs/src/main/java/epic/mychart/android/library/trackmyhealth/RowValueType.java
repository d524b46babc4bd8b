/*
 * Stand-in for the patient-portal SDK's RowValueType (the SDK is not in the tree and no registry serves it):
 * the kind of value a flowsheet row holds.
 */
package epic.mychart.android.library.trackmyhealth;

public enum RowValueType {
    UNKNOWN(0),
    NUMERIC(1),
    STRING(2),
    CUSTOM_LIST(3);

    private final int value;

    RowValueType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RowValueType toRowValueType(int value) {
        for (RowValueType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}

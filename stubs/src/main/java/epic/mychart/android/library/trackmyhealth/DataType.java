/*
 * Stand-in for the patient-portal SDK's DataType (the SDK is not in the tree and no registry serves it):
 * what a flowsheet value measures, and the sign its values must have.
 */
package epic.mychart.android.library.trackmyhealth;

public enum DataType {
    GENERIC(0, Sign.ANY),
    SYSTOLIC(1, Sign.POSITIVE_ONLY),
    DIASTOLIC(2, Sign.POSITIVE_ONLY),
    POSITIVE(3, Sign.POSITIVE_ONLY),
    POSITIVE_OR_ZERO(4, Sign.POSITIVE_OR_ZERO),
    NEGATIVE(5, Sign.NEGATIVE_ONLY),
    NEGATIVE_OR_ZERO(6, Sign.NEGATIVE_OR_ZERO);

    /** The sign a value must have. */
    public enum Sign {
        ANY,
        POSITIVE_ONLY,
        POSITIVE_OR_ZERO,
        NEGATIVE_ONLY,
        NEGATIVE_OR_ZERO
    }

    private final int value;
    private final Sign sign;

    DataType(int value, Sign sign) {
        this.value = value;
        this.sign = sign;
    }

    public Sign getSign() {
        return sign;
    }

    /** GENERIC for a number no type has. */
    public static DataType toDataType(int value) {
        for (DataType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return GENERIC;
    }
}

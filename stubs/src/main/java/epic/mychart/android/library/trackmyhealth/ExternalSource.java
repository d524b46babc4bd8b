/*
 * Stand-in for the patient-portal SDK's ExternalSource (the SDK is not in the tree and no registry serves it):
 * where a reading came from (the stand-in portal knows no outside sources).
 */
package epic.mychart.android.library.trackmyhealth;

public enum ExternalSource {
    UNKNOWN(0);

    private final int value;

    ExternalSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ExternalSource getExternalSource(int value) {
        for (ExternalSource source : values()) {
            if (source.value == value) {
                return source;
            }
        }
        return UNKNOWN;
    }
}

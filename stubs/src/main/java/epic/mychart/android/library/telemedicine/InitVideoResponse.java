/*
 * Stand-in for the patient-portal SDK's InitVideoResponse (the SDK is not in the tree and no registry serves it):
 * why a video visit can't be joined, by the number the server sends.
 */
package epic.mychart.android.library.telemedicine;

public final class InitVideoResponse {

    private InitVideoResponse() {
    }

    public enum CannotJoinReason {
        UNDEFINED(0);

        private final int value;

        CannotJoinReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** A number no reason has gives UNDEFINED. */
        public static CannotJoinReason getEnum(int value) {
            for (CannotJoinReason reason : values()) {
                if (reason.value == value) {
                    return reason;
                }
            }
            return UNDEFINED;
        }
    }
}

/*
 * Stand-in for the patient-portal SDK's WPError (the SDK is not in the tree and no registry serves it).
 */
package epic.mychart.android.library.api.general;

public class WPError {

    public enum WPErrorType {
        GENERIC_FAILURE
    }

    private final WPErrorType errorType;
    private final String message;
    private final Throwable exception;

    public WPError(WPErrorType errorType, String message, Throwable exception) {
        this.errorType = errorType;
        this.message = message;
        this.exception = exception;
    }

    public WPErrorType getErrorType() {
        return errorType;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getException() {
        return exception;
    }
}

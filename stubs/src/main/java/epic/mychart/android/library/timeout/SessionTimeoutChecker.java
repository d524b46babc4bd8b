/*
 * Stand-in for the patient-portal SDK's SessionTimeoutChecker (the SDK is not in the tree and no registry serves it):
 * the idle timer as the components reset it.
 */
package epic.mychart.android.library.timeout;

import epic.mychart.android.library.api.timer.WPAPIIdleTimer;

public final class SessionTimeoutChecker {

    private SessionTimeoutChecker() {
    }

    /** The user did something: the idle time-out starts over. */
    public static void resetIdleTimer() {
        WPAPIIdleTimer.resetTimer();
    }
}

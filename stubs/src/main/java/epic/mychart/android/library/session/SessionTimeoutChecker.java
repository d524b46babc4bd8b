/*
 * Stand-in for the patient-portal SDK's SessionTimeoutChecker (the SDK is not in the tree and no registry serves it):
 * the idle timer as the components reset it, and whether it has ended the session.
 */
package epic.mychart.android.library.session;

import epic.mychart.android.library.api.timer.WPAPIIdleTimer;

public final class SessionTimeoutChecker {

    private SessionTimeoutChecker() {
    }

    /** The user did something: the idle time-out starts over. */
    public static void resetIdleTimer() {
        WPAPIIdleTimer.resetTimer();
    }

    /** True once the idle time-out has run out, until the timer starts again. */
    public static boolean isTimedOut() {
        return WPAPIIdleTimer.isTimedOut();
    }
}

/*
 * Stand-in for the patient-portal SDK's SessionRefresher (the SDK is not in the tree and no registry serves it):
 * keeps the signed-in session alive after its ticket changes.
 */
package epic.mychart.android.library.session;

import epic.mychart.android.library.api.timer.WPAPIIdleTimer;

public final class SessionRefresher {

    private SessionRefresher() {
    }

    /** The session is in use again: its idle time-out starts over. */
    public static void refresh() {
        WPAPIIdleTimer.resetTimer();
    }
}

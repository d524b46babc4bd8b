/*
 * Stand-in for the patient-portal SDK's WPAPIIdleTimer (the SDK is not in the tree and no registry
 * serves it): after IDLE_TIMEOUT_MS without a reset while signed in, the library opens the host's
 * idle-timeout activity (which logs out).
 */
package epic.mychart.android.library.api.timer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import epic.mychart.android.library.api.general.WPAPIMyChartLibrary;
import epic.mychart.android.library.api.user.WPAPIUserManager;

public final class WPAPIIdleTimer {

    public static final long IDLE_TIMEOUT_MS = 15 * 60 * 1000L;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Runnable TIMEOUT = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    private static volatile boolean timedOut;

    private WPAPIIdleTimer() {
    }

    public static void startTimer() {
        timedOut = false;
        HANDLER.removeCallbacks(TIMEOUT);
        HANDLER.postDelayed(TIMEOUT, IDLE_TIMEOUT_MS);
    }

    public static void resetTimer() {
        if (WPAPIUserManager.isLoggedIn()) {
            startTimer();
        }
    }

    public static void stopTimer() {
        HANDLER.removeCallbacks(TIMEOUT);
    }

    /** True once the time-out has run out on a signed-in session, until the timer starts again. */
    public static boolean isTimedOut() {
        return timedOut;
    }

    private static void onTimeout() {
        WPAPIMyChartLibrary library = WPAPIMyChartLibrary.getMyChartLibrary();
        if (!WPAPIUserManager.isLoggedIn() || library == null) {
            return;
        }
        timedOut = true;
        Class<? extends Activity> timeoutActivity = library.getIdleTimeoutActivityClass();
        if (timeoutActivity == null) {
            // No host screen to hand the logout to: the session just ends.
            WPAPIUserManager.setAccount(null);
            return;
        }
        Application application = library.getApplication();
        application.startActivity(new Intent(application, timeoutActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

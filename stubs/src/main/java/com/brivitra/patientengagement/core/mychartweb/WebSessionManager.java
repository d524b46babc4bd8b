/*
 * Stand-in for the patient-portal SDK's WebSessionManager (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

/**
 * The web session behind the embedded portal pages. The stand-in portal opens its pages only
 * with a jump token (no direct URLs); a new page launch clears the previous page's cookies, and
 * one launch at a time may hold the jump-token lock.
 */
public final class WebSessionManager {

    public interface IWebSessionEventListener {
        void onComplete(boolean success);
    }

    private static boolean jumpTokenLaunchLocked;

    private WebSessionManager() {
    }

    /** Tells the listener, on the main thread, whether the web session can be used now. */
    public static void prepareForWebViewLaunch(final IWebSessionEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(true);
            }
        });
    }

    public static void onPrepareForWebSessionUse(Activity activity, UserContext user, PatientContext patient) {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void maintainCurrentSessionSetup(Context context, UserContext user, PatientContext patient) {
        // The stand-in keeps no session state beyond the page's cookies.
    }

    public static boolean isDirectUrlSupported(UserContext user) {
        return false;
    }

    public static boolean canUseDirectUrl(UserContext user, PatientContext patient, boolean external) {
        return isDirectUrlSupported(user) && !external;
    }

    public static synchronized void startJumpTokenLaunchLock() {
        jumpTokenLaunchLocked = true;
    }

    public static synchronized void endJumpTokenLaunchLock() {
        jumpTokenLaunchLocked = false;
    }

    static synchronized boolean isJumpTokenLaunchLocked() {
        return jumpTokenLaunchLocked;
    }
}

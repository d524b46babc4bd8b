/*
 * Stand-in for the patient-portal SDK's WPAPIAuthentication (the SDK is not in the tree and no
 * registry serves it). Sign-in checks the user name and password against the accounts the
 * stand-in keeps (PortalAccount.seed) and refuses a wrong one; after PortalAccount.MAX_ATTEMPTS
 * wrong passwords in a row the account is locked until its password is reset. The result reaches
 * the host as an activity result on the listener, as the SDK's login screens return it.
 */
package epic.mychart.android.library.api.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.timer.WPAPIIdleTimer;
import epic.mychart.android.library.api.user.PortalAccount;
import epic.mychart.android.library.api.user.WPAPIUserManager;

public final class WPAPIAuthentication {

    /** Result code of an intermediate login step; the login goes on. */
    public static final int WP_RESULT_CONTINUE_LOGIN = 2;

    static final String EXTRA_LOGIN_RESULT = "epic.mychart.android.library.LOGIN_RESULT";

    /** The host side of a login: the SDK hands it the result of the login screens. */
    public interface IWPOnLoginListener {
        FragmentManager getSupportFragmentManager();

        Context getContext();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface IWPOnLogoutListener {
        void onLogout(Activity activity);
    }

    public enum WPLoginResult {
        SUCCESS(0),
        LOGIN_FAILED(R.string.wp_login_result_login_failed),
        SECONDARY_LOGIN_FINGERPRINT_NOT_AVAILABLE(R.string.wp_login_result_fingerprint_not_available),
        SECONDARY_LOGIN_PASSCODE_NOT_SET(R.string.wp_login_result_passcode_not_set),
        SECONDARY_LOGIN_INVALID_AUTH_TOKEN(R.string.wp_login_result_invalid_auth_token),
        SECONDARY_LOGIN_PASSWORD_CHANGE(R.string.wp_login_result_password_change),
        MAX_ATTEMPTS_EXCEEDED_CAN_RESET_PASSWORD(R.string.wp_login_result_max_attempts_can_reset),
        MAX_ATTEMPTS_EXCEEDED_CANNOT_RESET_PASSWORD(R.string.wp_login_result_max_attempts_cannot_reset),
        USER_CANCELED(R.string.wp_login_result_user_canceled);

        private final int messageRes;

        WPLoginResult(int messageRes) {
            this.messageRes = messageRes;
        }

        public String getErrorMessage(Context context) {
            return messageRes == 0 ? "" : context.getString(messageRes);
        }
    }

    private static final List<PortalAccount> ACCOUNTS = PortalAccount.seed();
    private static IWPOnLogoutListener logoutListener;

    private WPAPIAuthentication() {
    }

    public static void setOnLogoutListener(IWPOnLogoutListener listener) {
        logoutListener = listener;
    }

    public static AsyncTask<Object, Object, Object> login(final IWPOnLoginListener listener, final String username,
                                                          final String password, final int requestCode) {
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                return checkPassword(username, password);
            }

            @Override
            protected void onPostExecute(Object result) {
                deliver(listener, requestCode, (WPLoginResult) result);
            }
        };
        return task.execute();
    }

    public static AsyncTask<Object, Object, Object> loginWithToken(final IWPOnLoginListener listener, String username,
                                                                   String token, final int requestCode) {
        // The stand-in issues no network tokens, so none is valid.
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                return WPLoginResult.SECONDARY_LOGIN_INVALID_AUTH_TOKEN;
            }

            @Override
            protected void onPostExecute(Object result) {
                deliver(listener, requestCode, (WPLoginResult) result);
            }
        };
        return task.execute();
    }

    /** No passcode can be set up on the stand-in, so there is no task to wait for. */
    public static AsyncTask<Object, Object, Object> loginWithPasscode(IWPOnLoginListener listener, String passcode,
                                                                      int requestCode) {
        post(listener, requestCode, WPLoginResult.SECONDARY_LOGIN_PASSCODE_NOT_SET);
        return null;
    }

    public static AsyncTask<Object, Object, Object> loginWithFingerprint(IWPOnLoginListener listener, int requestCode) {
        post(listener, requestCode, WPLoginResult.SECONDARY_LOGIN_FINGERPRINT_NOT_AVAILABLE);
        return null;
    }

    public static boolean isFingerprintEnabled(Context context) {
        return false;
    }

    public static boolean isPasscodeEnabled(Context context) {
        return false;
    }

    /** Ends the portal session and tells the host, with the activity the logout came from. */
    public static void logout(Activity activity) {
        WPAPIUserManager.setAccount(null);
        WPAPIIdleTimer.stopTimer();
        IWPOnLogoutListener listener = logoutListener;
        if (listener != null) {
            listener.onLogout(activity);
        }
    }

    public static WPLoginResult getLoginResult(Intent intent) {
        String name = intent == null ? null : intent.getStringExtra(EXTRA_LOGIN_RESULT);
        return name == null ? WPLoginResult.USER_CANCELED : WPLoginResult.valueOf(name);
    }

    private static synchronized WPLoginResult checkPassword(String username, String password) {
        for (PortalAccount account : ACCOUNTS) {
            if (account.getUsername().equalsIgnoreCase(username == null ? "" : username.trim())) {
                if (account.getFailedAttempts() >= PortalAccount.MAX_ATTEMPTS) {
                    return WPLoginResult.MAX_ATTEMPTS_EXCEEDED_CAN_RESET_PASSWORD;
                }
                if (!account.checkPassword(password)) {
                    account.setFailedAttempts(account.getFailedAttempts() + 1);
                    return account.getFailedAttempts() >= PortalAccount.MAX_ATTEMPTS
                            ? WPLoginResult.MAX_ATTEMPTS_EXCEEDED_CAN_RESET_PASSWORD : WPLoginResult.LOGIN_FAILED;
                }
                account.setFailedAttempts(0);
                account.setCurrentPatient(account.getPatients().get(0));
                WPAPIUserManager.setAccount(account);
                return WPLoginResult.SUCCESS;
            }
        }
        return WPLoginResult.LOGIN_FAILED;
    }

    private static void post(final IWPOnLoginListener listener, final int requestCode, final WPLoginResult result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(listener, requestCode, result);
            }
        });
    }

    private static void deliver(IWPOnLoginListener listener, int requestCode, WPLoginResult result) {
        if (result == WPLoginResult.SUCCESS) {
            WPAPIIdleTimer.startTimer();
            listener.onActivityResult(requestCode, Activity.RESULT_OK, null);
        } else {
            listener.onActivityResult(requestCode, Activity.RESULT_CANCELED,
                    new Intent().putExtra(EXTRA_LOGIN_RESULT, result.name()));
        }
    }
}

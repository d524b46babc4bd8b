/*
 * Stand-in for the patient-portal SDK's WPAPIPatientManager (the SDK is not in the tree and no
 * registry serves it): the signed-in user's patients and the one the portal screens show.
 */
package epic.mychart.android.library.api.patient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.api.user.PortalAccount;
import epic.mychart.android.library.api.user.WPAPIUserManager;

public final class WPAPIPatientManager {

    public interface IWPOnChangeColorListener {
        void onSucceeded();

        void onFailed(WPError error);
    }

    public interface IWPOnChangeNicknameListener {
        void onSucceeded();

        void onFailed(WPError error);
    }

    public interface IWPOnChangePhotoListener {
        void onSucceeded();

        void onFailed(WPError error);
    }

    private WPAPIPatientManager() {
    }

    /** Null when nobody is signed in. */
    public static List<IWPPatient> getPatients() {
        PortalAccount account = WPAPIUserManager.getAccount();
        return account == null ? null : Collections.<IWPPatient>unmodifiableList(account.getPatients());
    }

    public static IWPPatient getCurrentPatient() {
        PortalAccount account = WPAPIUserManager.getAccount();
        return account == null ? null : account.getCurrentPatient();
    }

    public static void setCurrentPatient(Context context, IWPPatient patient) {
        PortalAccount account = WPAPIUserManager.getAccount();
        if (account != null && account.getPatients().contains(patient)) {
            account.setCurrentPatient((PortalPatient) patient);
        }
    }

    public static void setColor(IWPPatient patient, int color, IWPOnChangeColorListener listener) {
        if (!(patient instanceof PortalPatient) || !WPAPIUserManager.isLoggedIn()) {
            listener.onFailed(notSignedIn());
            return;
        }
        ((PortalPatient) patient).setColor(color);
        listener.onSucceeded();
    }

    public static AsyncTask<Object, Object, Object> setNickname(final IWPPatient patient, final String nickname,
                                                                final IWPOnChangeNicknameListener listener) {
        return new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                if (!(patient instanceof PortalPatient) || !WPAPIUserManager.isLoggedIn()) {
                    listener.onFailed(notSignedIn());
                } else {
                    ((PortalPatient) patient).setNickname(nickname);
                    listener.onSucceeded();
                }
            }
        };
    }

    public static AsyncTask<Object, Object, Object> setPhoto(final Context context, final IWPPatient patient,
                                                             final Uri photo, final IWPOnChangePhotoListener listener) {
        return new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                try (InputStream in = context.getContentResolver().openInputStream(photo)) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (!(patient instanceof PortalPatient) || !WPAPIUserManager.isLoggedIn()) {
                    listener.onFailed(notSignedIn());
                } else if (result instanceof Bitmap) {
                    ((PortalPatient) patient).setPhoto((Bitmap) result);
                    listener.onSucceeded();
                } else {
                    listener.onFailed(new WPError(WPError.WPErrorType.GENERIC_FAILURE, "The photo could not be read",
                            result instanceof Throwable ? (Throwable) result : null));
                }
            }
        };
    }

    private static WPError notSignedIn() {
        return new WPError(WPError.WPErrorType.GENERIC_FAILURE, "Nobody is signed in to the portal", null);
    }
}

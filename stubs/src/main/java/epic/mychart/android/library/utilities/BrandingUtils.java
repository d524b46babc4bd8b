/*
 * Stand-in for the patient-portal SDK's BrandingUtils (the SDK is not in the tree and no registry serves it):
 * the signed-in session as the library's classes read it (organization, user, patients).
 */
package epic.mychart.android.library.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

import java.util.List;

import epic.mychart.android.library.api.general.WPAPIMyChartLibrary;
import epic.mychart.android.library.api.patient.PortalPatient;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.api.user.PortalAccount;
import epic.mychart.android.library.api.user.WPAPIUserManager;

public final class BrandingUtils {

    private BrandingUtils() {
    }

    /** Null when nobody is signed in. */
    public static IPEOrganization getCurrentOrganization() {
        OrganizationContext context = ContextProvider.get().getContext();
        return context == null ? null : context.getOrganization();
    }

    public static PatientContext getCurrentPatientContext() {
        return ContextProvider.get().getCurrentPatientContext();
    }

    public static UserContext getCurrentUserContext() {
        PatientContext context = getCurrentPatientContext();
        return context == null ? null : ContextProvider.get().getContext(context.getOrganization(), context.getUser());
    }

    public static IPEUser getCurrentUser() {
        PatientContext context = getCurrentPatientContext();
        return context == null ? null : context.getUser();
    }

    public static IPEPatient getCurrentPatient() {
        PortalAccount account = WPAPIUserManager.getAccount();
        return account == null ? null : account.getCurrentPatient();
    }

    /** The signed-in account's id; null when signed out. */
    public static String getCurrentUserAccount() {
        PortalAccount account = WPAPIUserManager.getAccount();
        return account == null ? null : account.getAccountId();
    }

    /** The current patient's place in the account's list; -1 when signed out. */
    public static int getCurrentPatientIndex() {
        PortalAccount account = WPAPIUserManager.getAccount();
        return account == null ? -1 : account.getPatients().indexOf(account.getCurrentPatient());
    }

    /** The account's patient at index; null when there is none. */
    public static IPEPatient getPatientAt(int index) {
        PortalAccount account = WPAPIUserManager.getAccount();
        List<PortalPatient> patients = account == null ? null : account.getPatients();
        return patients == null || index < 0 || index >= patients.size() ? null : patients.get(index);
    }

    /** The portal's web pages can be shown whenever someone is signed in. */
    public static boolean isMyChartWebAvailable() {
        return WPAPIUserManager.isLoggedIn();
    }

    /** The medications list is a web page when the current patient may review medicines. */
    public static boolean isWebMedicationsEnabled() {
        IPEPatient patient = getCurrentPatient();
        return patient != null && patient.hasSecurityPoint("MedsReview");
    }

    /** Outpatient medicines are hidden for a patient who may not review them. */
    public static boolean shouldDisableOutpatientMeds() {
        IPEPatient patient = getCurrentPatient();
        return patient == null || !patient.hasSecurityPoint("MedsReview");
    }

    /** The account's patient with that WPR id; null when there is none. */
    public static PatientAccess getPatientAccess(String wprId) {
        PortalAccount account = WPAPIUserManager.getAccount();
        if (account != null) {
            for (PortalPatient patient : account.getPatients()) {
                if (patient.getAccountId().equals(wprId)) {
                    return new PatientAccess(patient);
                }
            }
        }
        return null;
    }

    /** The stand-in organization offers every feature and setting (as ContextProvider's does) to a signed-in user. */
    public static boolean isFeatureEnabled(AuthenticateResponse.FeatureFlag flag) {
        return WPAPIUserManager.isLoggedIn();
    }

    public static boolean isSettingEnabled(String setting) {
        return WPAPIUserManager.isLoggedIn();
    }

    /** The id of the sign-in method last saved (key "keep_sAuthMethod"); null when none was. */
    public static String getSavedAuthMethod() {
        return getSavedString("keep_sAuthMethod");
    }

    /** Kept in the library's preferences in the host app. */
    public static void saveString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static String getSavedString(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    /** Null until the host starts the library. */
    private static SharedPreferences prefs() {
        WPAPIMyChartLibrary library = WPAPIMyChartLibrary.getMyChartLibrary();
        return library == null ? null : library.getApplication().getSharedPreferences("mychart_library", Context.MODE_PRIVATE);
    }
}

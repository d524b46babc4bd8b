/*
 * Stand-in for the patient-portal SDK's NavigationHelper (the SDK is not in the tree and no registry serves it):
 * deep links of the form epichttp://FEATURE?name=value open the portal screen FEATURE for a person
 * (medications and documents: their component-host screens; any other: its FeatureActivity).
 */
package epic.mychart.android.library.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brivitra.patientengagement.core.session.IPEPerson;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import epic.mychart.android.library.api.documentcenter.WPAPIDocumentCenter;
import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.medications.WPAPIMedications;
import epic.mychart.android.library.api.patient.PortalPatient;
import epic.mychart.android.library.api.patient.WPAPIPatientManager;
import epic.mychart.android.library.api.user.PortalAccount;
import epic.mychart.android.library.api.user.WPAPIUserManager;

public final class NavigationHelper {

    public static final String SCHEME = "epichttp";
    /** The person a screen opened from a deep link is for. */
    public static final String EXTRA_PERSON = "epic.mychart.android.library.PERSON";

    private NavigationHelper() {
    }

    /** Makes the signed-in account's patient with the person's id the current one. */
    public static void switchCurrentPerson(Context context, IPEPerson person) {
        PortalAccount account = WPAPIUserManager.getAccount();
        if (account == null || person == null) {
            return;
        }
        for (PortalPatient patient : account.getPatients()) {
            if (patient.getIdentifier().equals(person.getIdentifier())) {
                WPAPIPatientManager.setCurrentPatient(context, patient);
            }
        }
    }

    /** epichttp://KEY?name=value&... (names in order). */
    public static String constructEpicHttpDeepLinkUrl(String key, HashMap<String, String> args) {
        Uri.Builder builder = new Uri.Builder().scheme(SCHEME).authority(key);
        if (args != null) {
            for (Map.Entry<String, String> arg : new TreeMap<>(args).entrySet()) {
                builder.appendQueryParameter(arg.getKey(), arg.getValue());
            }
        }
        return builder.build().toString();
    }

    /** The screen KEY names; null for no key. */
    public static Intent makeIntentForActivity(String key, IPEPerson person, Context context) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Intent intent = "medications".equalsIgnoreCase(key) ? WPAPIMedications.makeMedicationsIntent(context)
                : "documents".equalsIgnoreCase(key) ? WPAPIDocumentCenter.makeDocumentCenterIntent(context)
                : FeatureActivity.makeIntent(context, key);
        if (person != null) {
            intent.putExtra(EXTRA_PERSON, person.getIdentifier());
        }
        return intent;
    }

    /**
     * Makes the link's person current and opens the screen the deep link names, with its parameters
     * as extras; a link of another scheme is ignored.
     */
    public static void launchActivity(Context context, IPEPerson person, String deepLink, String accountId) {
        Uri link = deepLink == null ? null : Uri.parse(deepLink);
        if (link == null || !SCHEME.equalsIgnoreCase(link.getScheme())) {
            return;
        }
        Intent intent = makeIntentForActivity(link.getAuthority(), person, context);
        if (intent == null) {
            return;
        }
        for (String name : link.getQueryParameterNames()) {
            intent.putExtra(name, link.getQueryParameter(name));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        switchCurrentPerson(context, person);
        context.startActivity(intent);
    }
}

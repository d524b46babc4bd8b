/*
 * Part of the patient-portal SDK stand-in (the SDK is not in the tree and no registry serves it):
 * one plain screen for each portal feature the facade opens (messages, billing, test results,
 * the pre-login pages ...), showing the feature's title and the patient it is for. Feature
 * screens other than the pre-login pages close when nobody is signed in.
 */
package epic.mychart.android.library.api.general;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.patient.WPAPIPatientManager;
import epic.mychart.android.library.api.timer.WPAPIIdleTimer;
import epic.mychart.android.library.api.user.WPAPIUserManager;

public class FeatureActivity extends AppCompatActivity {

    public static final String EXTRA_FEATURE = "epic.mychart.android.library.FEATURE";
    public static final String EXTRA_ID = "epic.mychart.android.library.ID";

    public static final String RECOVER_PASSWORD = "RecoverPassword";
    public static final String RECOVER_USERNAME = "RecoverUsername";
    public static final String SIGN_UP = "SignUp";
    public static final String RESET_PASSWORD = "ResetPassword";
    private static final List<String> PRELOGIN = Arrays.asList(RECOVER_PASSWORD, RECOVER_USERNAME, SIGN_UP, RESET_PASSWORD);

    public static Intent makeIntent(Context context, String feature) {
        return new Intent(context, FeatureActivity.class).putExtra(EXTRA_FEATURE, feature);
    }

    public static boolean isPrelogin(String feature) {
        return PRELOGIN.contains(feature);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String feature = getIntent().getStringExtra(EXTRA_FEATURE);
        if (!isPrelogin(feature) && !WPAPIUserManager.isLoggedIn()) {
            finish();
            return;
        }
        String title = titleOf(feature);
        setTitle(title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView heading = new TextView(this);
        heading.setText(title);
        heading.setTextSize(22);
        root.addView(heading);
        TextView detail = new TextView(this);
        IWPPatient patient = WPAPIPatientManager.getCurrentPatient();
        if (isPrelogin(feature)) {
            detail.setText(getString(R.string.wp_prelogin_page_detail));
        } else {
            detail.setText(getString(R.string.wp_feature_page_detail, patient == null ? "" : patient.getNickname(this, true)));
        }
        root.addView(detail);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        WPAPIIdleTimer.resetTimer();
    }

    /** "TestResultsList" reads "Test results list"; the pre-login pages have their own titles. */
    private String titleOf(String feature) {
        if (RECOVER_PASSWORD.equals(feature)) {
            return getString(R.string.wp_prelogin_recover_password_title);
        } else if (RECOVER_USERNAME.equals(feature)) {
            return getString(R.string.wp_prelogin_recover_username_title);
        } else if (SIGN_UP.equals(feature)) {
            return getString(R.string.wp_prelogin_sign_up_title);
        } else if (RESET_PASSWORD.equals(feature)) {
            return getString(R.string.wp_prelogin_reset_password_title);
        }
        String words = feature == null ? "" : feature.replaceAll("([a-z])([A-Z])", "$1 $2").toLowerCase();
        return words.isEmpty() ? getString(R.string.wp_portal_name) : Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}

/*
 * Settings screen built from an XML preference resource. It shows the app version and two settings
 * whose values are read from and written to PreferenceUtils. onCreate looks up the three
 * preferences and copies the current PreferenceUtils values into the timeline switch and the home
 * screen list. It then installs change listeners that write each new value back through
 * PreferenceUtils. A home screen change also shows a toast when the position differs from the
 * stored one, and sends an analytics event labelled with the chosen screen.
 */
package com.ixlato.nationwide.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.TwoStatePreference;
import android.widget.Toast;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.utils.PreferenceUtils;

import timber.log.Timber;

public class NationwidePreferenceActivity extends PreferenceActivity {

    private static final String EVENT_HOMESCREEN_CHANGED = "homescreen_changed";
    /**
     * Indexed by home screen position: position 0 reports "family" and position 3 reports
     * "mychart".
     */
    private static final String[] HOMESCREEN_CHANGED_EVENT_DATA = new String[]{
            "family", "locations", "find", "mychart"
    };

    private Preference mAppVersionPref;
    private TwoStatePreference mCheckNotificationTimeline;
    private ListPreference mHomescreenPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls below, which look up preferences from this
        // inflated resource.
        addPreferencesFromResource(R.xml.nch_app_preferences);
        mAppVersionPref = findPreference("pref_app_version");
        mCheckNotificationTimeline = (TwoStatePreference)
                findPreference("notif_state_timeline");
        mHomescreenPref = (ListPreference)
                findPreference("default_home_screen_position");

        // The switch state is taken from PreferenceUtils each time the screen is created.
        final boolean isTimelineNotificationEnabled =
                PreferenceUtils.getNotificationStateTimeline(getApplicationContext());
        mCheckNotificationTimeline.setChecked(isTimelineNotificationEnabled);
        mCheckNotificationTimeline.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    Boolean shouldEnable = (Boolean) newValue;
                    // A null value is treated as disabled.
                    if (shouldEnable == null) {
                        shouldEnable = false;
                    }
                    PreferenceUtils.setNotificationStateTimeline(getApplicationContext(), shouldEnable);
                } catch (ClassCastException cce) {
                    Timber.e(cce, "Error casting timeline notification value.");
                }
                // Returning true lets the switch take the new state, including after a failed cast
                // that stored nothing.
                return true;
            }
        });

        setAppVersion();

        final int homeScreenPosition = PreferenceUtils.getDefaultHomeScreenPosition(getApplicationContext());
        // ListPreference values are strings, so the int position is set as its text; for example,
        // 2 becomes "2".
        mHomescreenPref.setValue(String.valueOf(homeScreenPosition));
        mHomescreenPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                final Context context = getApplicationContext();
                try {
                    final String stringPos = (String) newValue;
                    try {
                        // A null or non-numeric string throws NumberFormatException and falls
                        // through to the reset to 0 below.
                        int position = Integer.valueOf(stringPos);
                        int currentPosition = PreferenceUtils.getDefaultHomeScreenPosition(context);
                        // The toast shows only when the choice differs from the stored position;
                        // picking the current entry again saves it without a message.
                        if (position != currentPosition) {
                            Toast.makeText(context, R.string.preference_homescreen_changed_message, Toast.LENGTH_LONG).show();
                        }

                        PreferenceUtils.setDefaultHomeScreenPosition(context, position);
                        // The parsed position picks the event label; for example, "1" parses to 1
                        // and sends "locations".
                        DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(
                                EVENT_HOMESCREEN_CHANGED, HOMESCREEN_CHANGED_EVENT_DATA[position], null));
                    } catch (NumberFormatException nfe) {
                        Timber.e(nfe, "Error casting home screen value to int");
                        PreferenceUtils.setDefaultHomeScreenPosition(context, 0); // reset to 0 in case of error
                    }
                } catch (ClassCastException cce) {
                    Timber.e(cce, "Error casting home screen value");
                }

                // The change is accepted in every branch, so the list shows the picked entry even
                // when the stored position was reset to 0 or left unchanged.
                return true;
            }
        });
    }

    /**
     * Puts the installed version name into the version preference's summary; a versionName of
     * "3.4" shows "v3.4". If the package lookup fails, the summary is left as it was.
     */
    private void setAppVersion() {
        PackageInfo pinfo = null;
        try {
            pinfo = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0);
            if (pinfo != null) {
                final String versionName = pinfo.versionName;
                mAppVersionPref.setSummary("v" + versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Part of the patient-portal SDK stand-in (the SDK is not in the tree and no registry serves it):
 * the portal's springboard. It shows whose record is open (with a choice of patient when the user
 * is a proxy), the host app's custom springboard tiles with the current patient's alert counts as
 * badges, and sign-out. Tiles open their portal screens.
 */
package epic.mychart.android.library.api.springboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitra.patientengagement.core.component.ComponentHostActivity;
import com.ixlato.lib.milton.setu.springboard.BridgeSpringboardMenuItem;
import com.ixlato.lib.milton.setu.springboard.CustomSpringboardMenuKt;

import java.util.Collections;
import java.util.List;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPAlert;
import epic.mychart.android.library.api.alerts.WPAPIAlerts;
import epic.mychart.android.library.api.authentication.WPAPIAuthentication;
import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.patient.WPAPIPatientManager;
import epic.mychart.android.library.api.timer.WPAPIIdleTimer;
import epic.mychart.android.library.api.user.WPAPIUserManager;

public class SpringboardActivity extends AppCompatActivity {

    /** The visit whose medicines the springboard offers: the patient's most recent one. */
    private static final String LAST_VISIT_CSN = "csn-88412";

    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WPAPIUserManager.isLoggedIn()) {
            finish();
            return;
        }
        setTitle(R.string.wp_portal_name);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    /** Drawn each time it comes to the front: the current patient may have changed meanwhile (a header's switch). */
    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing()) {
            return;
        }
        show(Collections.<IWPAlert>emptyList());
        loadAlerts();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        WPAPIIdleTimer.resetTimer();
    }

    private void loadAlerts() {
        IWPPatient patient = WPAPIPatientManager.getCurrentPatient();
        if (patient == null) {
            return;
        }
        WPAPIAlerts.getAlertsForPatient(this, patient, new WPAPIAlerts.IWPAlertsCallback() {
            @Override
            public void onAlertsReceived(List<IWPAlert> alerts) {
                if (!isFinishing()) {
                    show(alerts);
                }
            }

            @Override
            public void onAlertsFailed(IWPPatient patient, WPError error) {
                // The tiles stay without badges.
            }
        });
    }

    private void show(List<IWPAlert> alerts) {
        root.removeAllViews();
        final IWPPatient current = WPAPIPatientManager.getCurrentPatient();
        if (current == null) {
            finish();
            return;
        }
        TextView whose = new TextView(this);
        whose.setTextSize(20);
        whose.setText(getString(R.string.wp_springboard_patient, current.getNickname(this, true)));
        root.addView(whose);

        List<IWPPatient> patients = WPAPIPatientManager.getPatients();
        if (patients != null && patients.size() > 1) {
            for (final IWPPatient patient : patients) {
                Button choose = new Button(this);
                choose.setText(getString(R.string.wp_springboard_switch_patient, patient.getNickname(this, true)));
                choose.setEnabled(patient != current);
                choose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WPAPIPatientManager.setCurrentPatient(SpringboardActivity.this, patient);
                        show(Collections.<IWPAlert>emptyList());
                        loadAlerts();
                    }
                });
                root.addView(choose);
            }
        }

        List<BridgeSpringboardMenuItem> items =
                CustomSpringboardMenuKt.getSpringboardMenuItems(this, Collections.<String>emptyList(), alerts);
        for (final BridgeSpringboardMenuItem item : items) {
            TextView tile = new TextView(this);
            tile.setTextSize(16);
            tile.setPadding(0, 24, 0, 24);
            String text = item.getSubtitle().isEmpty() ? item.getTitle() : item.getTitle() + "\n" + item.getSubtitle();
            if (item.getAlertCount() > 0) {
                text = getString(R.string.wp_springboard_tile_badge, text, item.getAlertCount());
            }
            tile.setText(text);
            tile.setCompoundDrawablesWithIntrinsicBounds(item.getDrawableId(), 0, 0, 0);
            tile.setCompoundDrawablePadding(24);
            if (item.getClickable() && item.getIntent() != null) {
                tile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(item.getIntent()));
                    }
                });
            }
            root.addView(tile);
        }

        // The portal components the SDK hosts itself.
        addComponent(R.string.wp_component_home_page_title, ComponentHostActivity.makeIntent(this, ComponentHostActivity.HOME_PAGE));
        addComponent(R.string.wp_component_covid_status_title, ComponentHostActivity.makeIntent(this, ComponentHostActivity.COVID_STATUS));
        addComponent(R.string.wp_component_encounter_medications_title,
                ComponentHostActivity.makeIntent(this, ComponentHostActivity.ENCOUNTER_MEDICATIONS)
                        .putExtra(ComponentHostActivity.EXTRA_CSN, LAST_VISIT_CSN));

        Button logout = new Button(this);
        logout.setText(R.string.wp_springboard_log_out);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WPAPIAuthentication.logout(SpringboardActivity.this);
            }
        });
        root.addView(logout);
    }

    private void addComponent(int title, final Intent intent) {
        TextView tile = new TextView(this);
        tile.setTextSize(16);
        tile.setPadding(0, 24, 0, 24);
        tile.setText(title);
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
        root.addView(tile);
    }
}

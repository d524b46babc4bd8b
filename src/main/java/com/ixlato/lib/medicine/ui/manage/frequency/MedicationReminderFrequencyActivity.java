/*
 * Hosts the frequency picker as a screen that returns a result. The launch intent carries a dosage
 * item and its list position, and onCreate reads both and hands the item's days of week to the
 * fragment. The fragment then calls back onSavedClicked, which sends the chosen days, together
 * with the same item and position, back to the caller and finishes.
 */
package com.ixlato.lib.medicine.ui.manage.frequency;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.models.IDosageItem;

public class MedicationReminderFrequencyActivity extends DhBaseActivity implements
        MedicationReminderFrequencyFragment.ActionListener {

    public static final String EXTRA_DAYS_OF_WEEK = "extra_days_of_week";

    public static final String EXTRA_POSITION = "extra_position";

    public static final String EXTRA_REMINDER_ITEM = "extra_reminder_item";

    private IDosageItem mItem;

    private int mPosition;

    public MedicationReminderFrequencyActivity() {
        // Required empty public constructor
    }

    /**
     * Creates a new {@link Intent} for launching this Activity
     *
     * @param context Current Context
     * @return {@link Intent}
     */
    public static Intent getLaunchIntent(Context context, IDosageItem item, int position) {
        return new Intent(context, MedicationReminderFrequencyActivity.class)
                .putExtra(EXTRA_REMINDER_ITEM, item).putExtra(EXTRA_POSITION, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mItem = intent.getParcelableExtra(EXTRA_REMINDER_ITEM);
        // A missing position extra falls back to 0. The item extra must be present, because its
        // days are read just below.
        mPosition = intent.getIntExtra(EXTRA_POSITION, 0);

        String tag = MedicationReminderFrequencyFragment.TAG;
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment under this tag,
        // so a new one is added only when none is found; adding another would stack a duplicate.
        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = MedicationReminderFrequencyFragment.newInstance(mItem.getDaysOfWeek());
            ActivityUtils.addFragment(fm, fragment, tag, false, false);
        } else {
            if (fragment.isDetached()) {
                fm.beginTransaction().attach(fragment).commit();
            }
        }

        getToolbarHelper().setNavigationIconAttrId(R.attr.mm_ic_action_cancel);
        setSubtitle(getString(R.string.mm_frequency_title));
    }

    @Override
    public void onSavedClicked(int[] days) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DAYS_OF_WEEK, days);
        // Echoing the item and position lets the caller match the returned days to the row it
        // launched from.
        intent.putExtra(EXTRA_REMINDER_ITEM, mItem);
        intent.putExtra(EXTRA_POSITION, mPosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    public int[] getDaysSelected() {
        // Relies on the fragment being present with its list already built; the cast assumes the
        // tag holds a MedicationReminderFrequencyFragment.
        FragmentManager fm = getSupportFragmentManager();
        MedicationReminderFrequencyFragment fragment = (MedicationReminderFrequencyFragment) fm.findFragmentByTag(MedicationReminderFrequencyFragment.TAG);
        return fragment.getDaysSelected();
    }
}

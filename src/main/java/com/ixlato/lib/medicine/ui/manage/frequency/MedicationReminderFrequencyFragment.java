/*
 * Shows the Every row, a divider and the seven weekdays, preselects them from the day codes passed
 * in the arguments, and reports the chosen days to its host, which must implement ActionListener.
 * The item list is built in onActivityCreated from, in order of preference, the saved instance
 * state, a list kept from onCreate, or fresh rows. Row clicks go to the adapter's toggleSelection,
 * and Save converts the selected rows back into day codes.
 */
package com.ixlato.lib.medicine.ui.manage.frequency;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.analytics.MedicationsDoseFrequencyViewed;
import com.ixlato.lib.medicine.models.ReminderDayOfWeek;

import java.util.ArrayList;
import java.util.List;

public class MedicationReminderFrequencyFragment extends Fragment implements View.OnClickListener, RecyclerItemClickSupport.OnItemClickListener {

    public static final String TAG = "MedicationReminderFrequencyFragment";

    private static final String EXTRA_DAYS_ARRAY = "extra_days_array";

    private static final String OUT_STATE_FREQUENCY = "out_state_frequency";

    private RecyclerView mRecycler;

    private MedicationReminderFrequencyAdapter mAdapter;

    private ActionListener mActionListener;

    private int[] mSelectedDays;

    private List<IFrequency> mSavedItems;

    public MedicationReminderFrequencyFragment() {
        // Required empty public constructor
    }

    /**
     * The days array is stored in the arguments so that it survives when the system recreates the
     * fragment.
     */
    public static MedicationReminderFrequencyFragment newInstance(int[] selectedDays) {
        MedicationReminderFrequencyFragment fragment = new MedicationReminderFrequencyFragment();

        Bundle args = new Bundle();
        args.putIntArray(EXTRA_DAYS_ARRAY, selectedDays);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Failing here on a host that lacks the callback means onClick can reach the listener
        // while the fragment is attached; the reference is cleared again in onDetach.
        if (context instanceof ActionListener) {
            mActionListener = (ActionListener) context;
        } else {
            throw new IllegalStateException("Error " + context + " is not a " +
                    "MedicationReminderFrequencyFragment.ActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mSelectedDays = arguments.getIntArray(EXTRA_DAYS_ARRAY);
        }

        // Saved rows are kept here so onActivityCreated can reuse them if its own bundle yields
        // none.
        if (savedInstanceState != null) {
            mSavedItems = savedInstanceState.getParcelableArrayList(OUT_STATE_FREQUENCY);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mm_setup_reminder_frequency_fragment, container, false);

        mRecycler = view.findViewById(R.id.mmSetupReminderFrequencyRecycler);

        Context context = getContext();
        LinearLayoutManager llm = new LinearLayoutManager(context);
        mRecycler.setLayoutManager(llm);

        DhDividerItemDecoration decoration = new DhDividerItemDecoration(context, DhDividerItemDecoration.VERTICAL_LIST);
        mRecycler.addItemDecoration(decoration);
        RecyclerItemClickSupport.addTo(mRecycler).setOnItemClickListener(this);

        ((Button) view.findViewById(R.id.mmSetupReminderFrequencyBtnSave)).setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<IFrequency> items = null;

        if (savedInstanceState != null) {
            items = savedInstanceState.getParcelableArrayList(OUT_STATE_FREQUENCY);
        }

        if (items == null) {
            items = mSavedItems != null ? mSavedItems : getDisplayItems(getContext(), mSelectedDays);
        }
        // Cleared so that a later onActivityCreated on the same instance does not reuse stale
        // saved rows.
        mSavedItems = null;

        mAdapter = new MedicationReminderFrequencyAdapter(getContext());
        mRecycler.setAdapter(mAdapter);
        mAdapter.addItems(items);
    }

    @Override
    public void onStart() {
        super.onStart();

        DhTrackerSingleton.INSTANCE.startTrackingScreen(getActivity(),
                new MedicationsDoseFrequencyViewed());
    }

    @Override
    public void onStop() {
        super.onStop();

        DhTrackerSingleton.INSTANCE.stopTrackingScreen();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Before onActivityCreated has created the adapter, the rows kept from onCreate are saved
        // instead, so they are not lost. A new ArrayList is made because putParcelableArrayList
        // accepts only an ArrayList.
        List<IFrequency> items = mAdapter != null ? mAdapter.getItems() : mSavedItems;
        if (items != null) {
            ArrayList<IFrequency> savedItems = new ArrayList<>(items);
            outState.putParcelableArrayList(OUT_STATE_FREQUENCY, savedItems);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mActionListener = null;
    }

    /**
     * Eight selected rows with Every first means Every plus all seven weekdays, which the adapter
     * selects together, so the fixed codes 0 to 6 are returned. Otherwise each selected row's
     * getDay value is copied in list order; for example, with Monday and Friday selected the
     * result holds those two rows' day codes. An empty selection gives an empty array.
     */
    private int[] getDaysFromFrequencyItems(List<IFrequency> items) {
        int day = 0;

        if (items.size() == 8 && (items.get(0) instanceof FrequencyEvery)) {
            // All days are selected
            return new int[]{0, 1, 2, 3, 4, 5, 6};
        } else {
            int[] days = new int[items.size()];

            int daysCount = items.size();
            for (int i = 0; i < daysCount; ++i) {
                day = items.get(i).getDay();
                days[i] = day;
            }

            return days;
        }
    }

    /**
     * Builds the fixed row order Every, divider, then Sunday to Saturday, and marks each row whose
     * day code appears in selectedDays. A null array leaves every row unselected. Every is marked
     * only when the array has exactly seven entries. Example: an array holding the codes for
     * Monday and Wednesday selects those two weekday rows and leaves Every clear.
     */
    private List<IFrequency> getDisplayItems(Context context, int[] selectedDays) {
        List<IFrequency> items = new ArrayList<>();

        IFrequency day;

        day = new FrequencyEvery(context);
        items.add(day);

        day = new FrequencyDivider();
        items.add(day);

        day = new FrequencyDay(ReminderDayOfWeek.SUNDAY);
        items.add(day);

        day = new FrequencyDay(ReminderDayOfWeek.MONDAY);
        items.add(day);

        day = new FrequencyDay(ReminderDayOfWeek.TUESDAY);
        items.add(day);

        day = new FrequencyDay(ReminderDayOfWeek.WEDNESDAY);
        items.add(day);

        day = new FrequencyDay(ReminderDayOfWeek.THURSDAY);
        items.add(day);

        day = new FrequencyDay(ReminderDayOfWeek.FRIDAY);
        items.add(day);

        day = new FrequencyDay(ReminderDayOfWeek.SATURDAY);
        items.add(day);

        if (selectedDays == null) {
            return items;
        }

        // Check if all days are selected
        boolean isEveryAllSelected = selectedDays.length == 7;

        int itemCount = items.size();
        for (int i = 0; i < itemCount; ++i) {
            day = items.get(i);

            int selectedDaysLen = selectedDays.length;
            for (int j = 0; j < selectedDaysLen; ++j) {
                int selectedDay = selectedDays[j];

                if ((day instanceof FrequencyEvery) && isEveryAllSelected) {
                    // User has selected every day of the week
                    day.setSelected(true);
                    break;
                } else if ((day.getDay() == selectedDay)) {
                    day.setSelected(true);
                    break;
                }
            }
        }

        return items;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mmSetupReminderFrequencyBtnSave) {
            // mAdapter is set in onActivityCreated, so Save works only after the list has been
            // built.
            List<IFrequency> selectedItems = mAdapter.getSelectedItems();
            int[] days = getDaysFromFrequencyItems(selectedItems);
            mActionListener.onSavedClicked(days);
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View itemView, int position, long id) {
        IFrequency item = mAdapter.getItem(position);
        if (item instanceof FrequencyDivider) {
            // FrequencyDivider cannot be selected or unselected
            return;
        }

        // Row clicks toggle through the same adapter path that the checkbox listener uses.
        mAdapter.toggleSelection(position);
    }

    public int[] getDaysSelected() {
        // Lets the host activity read the current selection without saving; the adapter must
        // already exist.
        List<IFrequency> items = mAdapter.getSelectedItems();

        return getDaysFromFrequencyItems(items);
    }

    public interface ActionListener {
        void onSavedClicked(int[] days);
    }
}

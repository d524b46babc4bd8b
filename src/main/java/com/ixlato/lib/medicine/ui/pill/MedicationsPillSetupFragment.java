/*
 * Hosts the pill setup view for one medicine that arrives through the fragment arguments. onAttach
 * requires the host to implement the listener, and onCreate reads the medicine. onCreateView
 * pre-selects the medicine's current pill and wires the add button. A click validates the view,
 * hands the chosen pill to the host, and logs a click event. onStart and onStop start and stop
 * screen tracking as a pair.
 */
package com.ixlato.lib.medicine.ui.pill;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.analytics.MedicationsPillViewed;
import com.ixlato.lib.medicine.analytics.MedicationsSetupPillClicked;
import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.medicine.models.IPill;

public class MedicationsPillSetupFragment extends Fragment {
    private MmPillSetupView view;
    private MedicationsPillSetupViewListener mListener;

    public interface MedicationsPillSetupViewListener {
        void addPill(IPill pill);
    }

    private IMedicine mMedicine;

    public static MedicationsPillSetupFragment newInstance(IMedicine medicine) {
        MedicationsPillSetupFragment setupFragment = new MedicationsPillSetupFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_medicine", medicine);
        setupFragment.setArguments(args);
        return setupFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener or attaching throws, so this fragment only works
        // inside a host such as MmPillSetupActivity.
        if (context instanceof MedicationsPillSetupViewListener) {
            mListener = (MedicationsPillSetupViewListener) context;
        } else {
            throw new IllegalStateException("you must implement MedicationsPillSetupViewListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments exist only when the fragment is built through newInstance, so a fragment
        // created any other way fails here.
        if (arguments == null) {
            throw new IllegalArgumentException("you must pass in a medicine");
        }
        // The key must match the one written in newInstance. A medicine passed to setup before
        // this point is replaced by this value.
        mMedicine = arguments.getParcelable("extra_medicine");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.mm_medications_pill_setup_view, container, false);

        view = rootView.findViewById(R.id.mmMedicationsPillSetupViewMmPillSetupView);
        Button fab = rootView.findViewById(R.id.mmMedicationsPillSetupViewBtnAdd);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddButtonClicked();
            }
        });

        // This uses whatever mMedicine holds when the view is built, so a setup call only changes
        // the pre-selection if it comes between onCreate and onCreateView.
        view.setSelectedPill(mMedicine.getPill());

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DhTrackerSingleton.INSTANCE.startTrackingScreen(getActivity(), new MedicationsPillViewed());
    }

    @Override
    public void onStop() {
        super.onStop();
        DhTrackerSingleton.INSTANCE.stopTrackingScreen();
    }

    public void setup(IMedicine medicine) {
        // This only swaps the reference; the pill shown on screen changes only if the view is
        // built after this call.
        mMedicine = medicine;
    }

    private void onAddButtonClicked() {
        // Passing true makes the view show a toast and shake the missing row, so the host is told
        // about a pill only when both a colour and a shape are chosen.
        boolean validState = view.isValid(true/*show errors if not*/);
        if (validState) {
            IPill pill = view.getSelectedPill();
            mListener.addPill(pill);
        }

        // This runs on every click, whether or not the selection was valid, and is tagged with the
        // medicine id.
        DhTrackerSingleton.INSTANCE.sendEvent(new MedicationsSetupPillClicked(mMedicine.getId()));
    }

    /**
     * The activity uses this tag to find an existing fragment instead of adding a second one.
     */
    public final static String TAG = "MedicationsPillSetupFragment";
}

/*
 * Stand-in for the patient-portal SDK's EncounterMedicationsFragmentFactory (the SDK is not in the
 * tree and no registry serves it): the screen of the medicines from one visit, loaded through the
 * in-tree EncounterMedicationsServiceProvider.
 */
package com.brivitra.patientengagement.medications.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.medications.EncounterMedicationsServiceProvider;
import com.brivitra.patientengagement.medications.models.encounter.EncounterMedications;

import epic.mychart.android.library.R;

public final class EncounterMedicationsFragmentFactory {

    private EncounterMedicationsFragmentFactory() {
    }

    public static Fragment newInstance(EncounterContext context, String prePendedNavigationItemId) {
        EncounterMedicationsFragment fragment = new EncounterMedicationsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("context", context);
        fragment.setArguments(arguments);
        return fragment;
    }

    /** Lists each medicine of the visit with its instructions. */
    public static class EncounterMedicationsFragment extends Fragment {

        private LinearLayout list;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            list = new LinearLayout(inflater.getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            list.setPadding(pad, pad, pad, pad);
            TextView heading = new TextView(inflater.getContext());
            heading.setTextSize(20);
            heading.setText(R.string.wp_encounter_medications_title);
            list.addView(heading);
            load((EncounterContext) requireArguments().getParcelable("context"));
            return list;
        }

        private void load(EncounterContext context) {
            IWebService<EncounterMedications> service = EncounterMedicationsServiceProvider.getService().createService(context);
            service.setCompleteListener(new OnWebServiceCompleteListener<EncounterMedications>() {
                @Override
                public void onWebServiceComplete(EncounterMedications result) {
                    if (getContext() == null) {
                        return;
                    }
                    for (EncounterMedications.Medication medication : result.getMedications()) {
                        TextView row = new TextView(getContext());
                        row.setPadding(0, 16, 0, 16);
                        row.setText(medication.getName() + "\n" + medication.getInstructions());
                        list.addView(row);
                    }
                }
            });
            service.setErrorListener(new OnWebServiceErrorListener() {
                @Override
                public void onWebServiceError(WebServiceFailedException exception) {
                    if (getContext() != null) {
                        TextView error = new TextView(getContext());
                        error.setText(R.string.wp_encounter_medications_error);
                        list.addView(error);
                    }
                }
            });
            service.run();
        }
    }
}

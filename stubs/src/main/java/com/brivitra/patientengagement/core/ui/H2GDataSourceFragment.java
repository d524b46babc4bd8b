/*
 * Stand-in for the patient-portal SDK's H2GDataSourceFragment (the SDK is not in the tree and no registry serves it):
 * the pop-up naming the linked organizations whose records could not be loaded.
 */
package com.brivitra.patientengagement.core.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

import java.util.ArrayList;
import java.util.List;

public class H2GDataSourceFragment extends DialogFragment {

    private static final String ORGANIZATIONS = "organizations";
    private static final String TITLE = "title";

    public static DialogFragment newInstance(List<PEOrganizationInfo> failedOrganizations, String title, boolean showManageButton,
                                             boolean dismissible, boolean isEditorOnly) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(ORGANIZATIONS, new ArrayList<>(failedOrganizations));
        args.putString(TITLE, title);
        H2GDataSourceFragment fragment = new H2GDataSourceFragment();
        fragment.setArguments(args);
        fragment.setCancelable(dismissible);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String> names = new ArrayList<>();
        List<PEOrganizationInfo> organizations = requireArguments().getParcelableArrayList(ORGANIZATIONS);
        for (PEOrganizationInfo organization : organizations) {
            names.add(organization.getOrganizationName());
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(TITLE))
                .setMessage(TextUtils.join("\n", names))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

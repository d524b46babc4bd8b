/*
 * Stand-in for the patient-portal SDK's ExternalJumpDialogFragment (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;

/** Asks before the portal page hands the user to another app or downloads a file; tells the target fragment. */
public class ExternalJumpDialogFragment extends DialogFragment {

    public enum Action {
        LAUNCH_APP,
        DOWNLOAD_FILE
    }

    public interface Listener {
        void onYesClicked(Action action, Uri url, FileDownloadArgs fileDownloadArgs);

        void onNoClicked(Uri url);
    }

    private static final String KEY_ACTION = "action";
    private static final String KEY_URL = "url";
    private static final String KEY_DOWNLOAD = "download";

    public static ExternalJumpDialogFragment newInstance(Action action, Uri url, FileDownloadArgs fileDownloadArgs) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_ACTION, action);
        args.putParcelable(KEY_URL, url);
        args.putParcelable(KEY_DOWNLOAD, fileDownloadArgs);
        ExternalJumpDialogFragment fragment = new ExternalJumpDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Action action = (Action) requireArguments().getSerializable(KEY_ACTION);
        final Uri url = requireArguments().getParcelable(KEY_URL);
        final FileDownloadArgs download = requireArguments().getParcelable(KEY_DOWNLOAD);
        int question = action == Action.DOWNLOAD_FILE ? R.string.wp_core_mychartweb_download_question
                : R.string.wp_core_mychartweb_leave_question;
        return new AlertDialog.Builder(requireContext())
                .setMessage(question)
                .setPositiveButton(R.string.wp_generic_yes, (dialog, which) -> {
                    if (getTargetFragment() instanceof Listener) {
                        ((Listener) getTargetFragment()).onYesClicked(action, url, download);
                    }
                })
                .setNegativeButton(R.string.wp_generic_no, (dialog, which) -> {
                    if (getTargetFragment() instanceof Listener) {
                        ((Listener) getTargetFragment()).onNoClicked(url);
                    }
                })
                .create();
    }
}

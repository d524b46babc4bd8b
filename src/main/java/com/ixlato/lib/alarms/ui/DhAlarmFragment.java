/*
 * Fragment wrapper that hosts a DhAlarmLayout for one user and alarm type. newInstance stores both
 * strings in the arguments and onCreate reads them back. onCreateView builds the layout from them,
 * turns on its save button and passes it the host's listener. The host must implement
 * DhAlarmLayout.Listener, which onAttach checks, and onDetach drops the reference again.
 */
package com.ixlato.lib.alarms.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Fragment, similar to {@link com.ixlato.lib.alarms.ui.DhAlarmLayout}
 */
public class DhAlarmFragment extends Fragment {
    public static final String TAG = "DhAlarmFragment";

    private static final String EXTRA_ALARM_TYPE = "extra_alarm_type";
    private static final String EXTRA_USER_ID = "extra_user_id";

    private String mAlarmType;
    private String mUserId;

    private DhAlarmLayout.Listener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host context that is not a DhAlarmLayout.Listener ends the attach with
        // IllegalStateException.
        if (context instanceof DhAlarmLayout.Listener) {
            this.mListener = (DhAlarmLayout.Listener) context;
        } else {
            throw new IllegalStateException("Error " + context + " is not a DhAlarmLayout.Listener ");
        }
    }

    /**
     * Fragment arguments survive recreation, so the user id and alarm type come back in onCreate
     * after a configuration change.
     */
    public static DhAlarmFragment newInstance(@NonNull String userId, @NonNull String alarmType) {
        DhAlarmFragment fragment = new DhAlarmFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ALARM_TYPE, alarmType);
        args.putString(EXTRA_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mUserId = args.getString(EXTRA_USER_ID);
            mAlarmType = args.getString(EXTRA_ALARM_TYPE);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with no AttributeSet; onAttach runs before onCreateView, so mListener is
        // already set here.
        DhAlarmLayout layout = new DhAlarmLayout(getContext(), mAlarmType, null);
        layout.setUserId(mUserId);
        layout.showSaveBtn(true);
        layout.setListener(mListener);

        return layout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the reference so the fragment does not keep hold of the detached host.
        this.mListener = null;
    }
}

/*
 * Shows the terms with agree and disagree buttons and routes the choice one of two ways. If a
 * listener has been set, the choice is passed to it, and agreeing also shows the loading view.
 * Otherwise the fragment stores the choice in PreferenceUtils itself, opens the introduction after
 * agreeing, and finishes its activity in both cases.
 */
package com.ixlato.nationwide.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.utils.PreferenceUtils;

public class TermsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "DhFragmentTerms";

    /**
     * Set from outside through setTermsSelectedListener and cleared in onDetach; while it is null,
     * the buttons handle the choice themselves.
     */
    private TermsChoiceSelectedListener mChoiceSelectedListener;
    private View mLoading;

    public TermsFragment() {
    }

    public static TermsFragment newInstance() {
        TermsFragment fragment = new TermsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.terms_fragment, container, false);
        Button agree = (Button) view.findViewById(R.id.termsBtnAgree);
        Button disagree = (Button) view.findViewById(R.id.termsBtnDisagree);
        // Kept so that getLoadingView and the agree path can reach it; it is null until
        // onCreateView has run.
        mLoading = view.findViewById(R.id.dh_include_loading);

        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach stops a later click from calling back into a host that
        // is gone, and switches the buttons to the self-handled path.
        mChoiceSelectedListener = null;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.termsBtnAgree) {
            btnClickedAgree();
        } else if (id == R.id.termsBtnDisagree) {
            btnClickedDisagree();
        }
    }

    public void setTermsSelectedListener(TermsChoiceSelectedListener listener) {
        mChoiceSelectedListener = listener;
    }

    private void btnClickedAgree() {
        if (mChoiceSelectedListener != null) {
            mChoiceSelectedListener.onChoiceSelected(true);
            // The loading view is shown after the listener returns, and only on agree; nothing in
            // this fragment hides it again.
            DhUtils.setViewVisibility(mLoading, true);
        } else {
            PreferenceUtils.setTermsAccepted(getContext().getApplicationContext(), true);
            startActivity(IntroductionActivity.getLaunchIntent(getContext()));
            getActivity().finish();
        }
    }

    private void btnClickedDisagree() {
        if (mChoiceSelectedListener != null) {
            mChoiceSelectedListener.onChoiceSelected(false);
        } else {
            PreferenceUtils.setTermsAccepted(getContext().getApplicationContext(), false);
            getActivity().finish();
        }
    }

    public View getLoadingView() {
        return mLoading;
    }

    public interface TermsChoiceSelectedListener {
        void onChoiceSelected(boolean agreedToTerms);
    }

}

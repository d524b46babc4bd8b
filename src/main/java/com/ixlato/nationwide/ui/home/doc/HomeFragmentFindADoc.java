/*
 * Hosts the find-a-doc list: it inflates a RecyclerView backed by FindADocAdapter and asks its
 * presenter for items in onActivityCreated. Progress, errors and clicked items' launch intents are
 * forwarded to the host activity, which must implement HomeActionListener. onAttach stores that
 * listener, onCreateView builds the adapter, and loading starts only after both, so presenter
 * callbacks find the listener and adapter already set.
 */
package com.ixlato.nationwide.ui.home.doc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.ui.home.HomeActionListener;
import com.ixlato.nationwide.ui.home.doc.items.IHomeDocItem;

import java.util.List;

public class HomeFragmentFindADoc extends MvpFragment<FindADocContract.View, FindADocContract.Presenter>
        implements FindADocContract.View, FindADocAdapter.OnItemClickedListener {

    public static final String TAG = "HomeFragmentFindADoc";

    /**
     * Passed with every launch intent to the host's handleIntent.
     */
    private static final int REQUEST_CODE = 6719;

    /**
     * Set in onAttach and cleared in onDetach; showProgress, displayError and onItemClicked
     * dereference it, so they would throw if called outside that window.
     */
    private HomeActionListener mActionListener;
    private FindADocAdapter mAdapter;

    /**
     * Public no-argument constructor, which the framework uses to recreate the fragment.
     */
    public HomeFragmentFindADoc() {
    }

    public static HomeFragmentFindADoc newInstance() {
        return new HomeFragmentFindADoc();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time rather than on the first progress or click callback.
        if (context instanceof HomeActionListener) {
            mActionListener = (HomeActionListener) context;
        } else {
            throw new IllegalStateException("Error context: " + context + " is not a HomeActionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout's root must be a RecyclerView for this cast to succeed.
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.home_find_a_doc_fragment,
                container, false);

        // The fragment itself receives row clicks through onItemClicked.
        mAdapter = new FindADocAdapter(getContext(), this);

        view.setLayoutManager(new LinearLayoutManager(getContext()));
        view.addItemDecoration(new DhDividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL));
        view.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here, after onCreateView, so mAdapter exists when setItems arrives.
        getPresenter().getItems();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The toolbar's bar is the activity's: a load dropped with this view would leave it on for good.
        showProgress(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The fragment keeps no reference to the activity after detach.
        mActionListener = null;
    }

    @Override
    public void onItemClicked(Intent launchIntent) {
        mActionListener.handleIntent(launchIntent, this, REQUEST_CODE);
    }

    @Override
    public FindADocContract.Presenter createPresenter() {
        // The application context is passed so the presenter and interactor hold no reference to
        // the activity.
        return FindADocPresenter.newInstance(requireContext().getApplicationContext());
    }

    @Override
    public void setItems(List<IHomeDocItem> items) {
        // Each list the presenter emits is passed on to the adapter's addItems.
        mAdapter.addItems(items);
    }

    @Override
    public void showProgress(boolean visible) {
        mActionListener.showProgressIndicator(visible);
    }

    @Override
    public void displayError(String errorMessage) {
        mActionListener.displayError(errorMessage);
    }


}

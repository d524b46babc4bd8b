/*
 * Shows a list of sickday categories for one category id, with an optional question header above
 * the list. The fragment reads the id and content type from its arguments and builds the list in
 * onCreateView. It then asks the presenter for items in onActivityCreated, and the presenter
 * answers through setCategories and setQuestion. Clicks are passed to the hosting activity, which
 * must implement DhContentSickdayListener. Content items open a detail screen, while topics,
 * service lines and categories open another instance of this fragment for the clicked id.
 */
package com.ixlato.api.content.flow.ui.sickday;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.api.content.flow.DhContentAnalytics;
import com.ixlato.api.content.flow.R;
import com.ixlato.api.content.flow.api.responses.DhCategoryImpl;
import com.ixlato.api.content.flow.model.DhCategory;
import com.ixlato.api.content.flow.ui.categories.DhContentCategoriesAdapter;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;

import java.util.List;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class DhContentFragmentSickday extends MvpFragment<DhContentSickdayContract.View, DhContentSickdayContract.Presenter>
        implements DhContentSickdayContract.View, RecyclerItemClickSupport.OnItemClickListener {

    public static final String TAG = "DhContentFragmentSickday";
    private static final String EXTRA_ID = "extra_id";
    private static final String EXTRA_CONTENT_TYPE = "extra_content_type";

    private String mId;
    private String mContentType; // remains the same for any category or items

    private DhContentCategoriesAdapter mAdapter;
    private TextView mQuestionTv;
    private View mQuestionDivider;

    private DhContentSickdayListener mListener;

    /**
     * Stores the id and content type in the arguments bundle so they survive fragment recreation;
     * onCreate reads them back from there.
     */
    public static DhContentFragmentSickday newInstance(String id, String contentType) {
        DhContentFragmentSickday fragment = new DhContentFragmentSickday();
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, id);
        args.putString(EXTRA_CONTENT_TYPE, contentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, mId and mContentType stay null, and the presenter is asked for items
        // with a null id.
        if (args != null) {
            mId = args.getString(EXTRA_ID);
            mContentType = args.getString(EXTRA_CONTENT_TYPE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing fast here lets click handling expect a listener while the fragment is attached;
        // onDetach clears mListener again.
        if (context instanceof DhContentSickdayListener) {
            mListener = (DhContentSickdayListener) context;
        } else {
            throw new IllegalStateException("Error context is not a DhContentSickdayListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_fragment_sickday, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.contentSickdayRecycler);
        mQuestionDivider = view.findViewById(R.id.contentSickdayDividerQuestion);
        mQuestionTv = view.findViewById(R.id.contentSickdayTvQuestion);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DhDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // Clicks reach onItemClick with the adapter position, which is used to look the item up in
        // mAdapter.
        RecyclerItemClickSupport.addTo(recyclerView).setOnItemClickListener(this);

        mAdapter = new DhContentCategoriesAdapter(getContext());

        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen from the detail screen sends the
        // viewed event again.
        DhContentAnalytics.sendCategoryViewed(mId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The request is made here, after onCreateView has created mAdapter and the question
        // views, because the presenter calls setCategories and setQuestion straight away when it
        // already holds cached items.
        getPresenter().getSickdayItems(mId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        DhCategory item = mAdapter.getItem(position);
        String type = item.getType();

        // The content type from the arguments is passed on unchanged, so every level of nested
        // categories keeps the type the activity first supplied.
        if (DhCategoryImpl.isContentItem(item)) {
            if (mListener != null) {
                mListener.onSickdayItemClicked(item.getRemoteId(), item.getName(), mContentType, view);
            }
        } else if (DhCategoryImpl.isTopic(item) || DhCategoryImpl.isTypeServiceLine(item) || DhCategoryImpl.isTypeCategory(item)) {
            mListener.onSickdayCategoryClicked(item.getRemoteId(), mContentType, view);
        } else {
            // Other types are only logged, and the click has no further effect.
            Timber.e("ERROR unsupported type: %s item: %s", type, item);
        }
    }

    @Override
    public DhContentSickdayContract.Presenter createPresenter() {
        // The presenter is taken from the Koin container rather than built here.
        return KoinJavaComponent.get(DhContentSickdayContract.Presenter.class);
    }

    // region DhContentSickdayContract.View ==================================

    @Override
    public void setCategories(List<DhCategory> items) {
        mAdapter.addItems(items);
    }

    @Override
    public void setQuestion(String question) {
        mQuestionTv.setText(question);
        // A null or empty question hides both the text and its divider. For example, the
        // interactor builds a model from several top-level categories with a null question, so
        // only the list is shown.
        boolean hasQuestion = !TextUtils.isEmpty(question);
        DhUtils.setViewVisibility(mQuestionTv, hasQuestion);
        DhUtils.setViewVisibility(mQuestionDivider, hasQuestion);
    }

    // endregion DhContentSickdayContract.View ===============================
}

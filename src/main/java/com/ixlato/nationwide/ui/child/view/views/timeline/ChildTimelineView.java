/*
 * Displays the timeline card: the next-appointment text above a recycler of timeline events,
 * backed by a presenter from Koin. The child is supplied through setChild. A load is requested
 * right away if the view is attached, or later in onAttachedToWindow, so setChild may be called
 * before or after attachment.
 */
package com.ixlato.nationwide.ui.child.view.views.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhRecyclerUtils;
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFrameLayout;
import com.ixlato.lib.nchmc.child.api.Child;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.ui.child.view.views.timeline.adapter.ChildTimelineEvent;

import org.koin.java.KoinJavaComponent;

public class ChildTimelineView extends MvpFrameLayout<ChildTimelineContract.View, ChildTimelineContract.Presenter>
        implements ChildTimelineContract.View {
    public static final String TAG = "ChildTimelineView";

    private TextView mTvNext;
    private RecyclerView mTimesRecycler;
    private DhSimpleRecyclerAdapter<ChildTimelineEvent> mAdapter;
    /**
     * Null until setChild is called; until then, attaching the view loads nothing.
     */
    private Child mChild;

    public ChildTimelineView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.child_view_timeline_recycler_item, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTvNext = findViewById(R.id.childTimelineTvNextAppointment);
        mTimesRecycler = findViewById(R.id.childTimelineRecyclerTimes);
        mTimesRecycler.setItemAnimator(null);
        mAdapter = new DhSimpleRecyclerAdapter<>(context);
        DhRecyclerUtils.bindRecycler(mTimesRecycler, mAdapter, null, null, null);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mChild != null) {
            getPresenter().getTimelineData(mChild);
        }
    }

    @Override
    public ChildTimelineContract.Presenter createPresenter() {
        return KoinJavaComponent.<ChildTimelineContract.Presenter>get(ChildTimelineContract.Presenter.class);
    }

    @Override
    public void setTimelineData(ChildTimelineContract.ViewData data) {
        mTvNext.setText(data.getNextAppointment());
        // The recycler stays layout-suppressed between updates and is released only while the new
        // items are added.
        mTimesRecycler.suppressLayout(false);
        mAdapter.addItems(data.getTimes());
        mTimesRecycler.suppressLayout(true);
        // An empty event list hides the recycler, leaving only the next-appointment text.
        DhUtils.setViewVisibility(mTimesRecycler, !data.getTimes().isEmpty());
    }

    public void setChild(Child child) {
        mChild = child;
        // When the view is detached, the request waits for onAttachedToWindow, which reads mChild.
        if (isAttachedToWindow()) {
            getPresenter().getTimelineData(child);
        }
    }
}

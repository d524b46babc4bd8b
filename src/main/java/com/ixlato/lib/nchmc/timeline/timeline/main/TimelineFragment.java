/*
 * Hosts the timeline list for one child id read from its arguments. It sets a TimelineAdapter on
 * the ExpandableListView, mirrors expand and collapse into the adapter's selection set, and
 * forwards the adapter's check and uncheck results to the presenter together with the stored id.
 * Child clicks go to the host activity, which must implement ActionListener. When the presenter
 * delivers a Timeline, the list is filled and the first current group is expanded and scrolled
 * into view.
 */
package com.ixlato.lib.nchmc.timeline.timeline.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.nchmc.timeline.R;
import com.ixlato.lib.nchmc.timeline.data.Timeline;
import com.ixlato.lib.nchmc.timeline.data.TimelineData;
import com.ixlato.lib.nchmc.timeline.data.TimelineEventGroup;
import com.ixlato.lib.nchmc.timeline.timeline.TimelineUtils;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class TimelineFragment extends MvpFragment<TimelineContract.View, TimelineContract.Presenter> implements TimelineContract.View, TimelineAdapter.OnItemsCheckedListener {

    private static final String TAG = "TimelineFragment";
    private static final String EXTRA_CHILD_ID = "extra_child_id";

    private TimelineAdapter mAdapter;

    private ExpandableListView mTimelineList;

    private ActionListener mActionListener;
    private String mChildId;

    /**
     * The id travels in the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static TimelineFragment newInstance(String id) {
        final TimelineFragment fragment = new TimelineFragment();
        Bundle bundle = new Bundle();

        bundle.putString(EXTRA_CHILD_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement ActionListener; any other host fails at attach time rather than
        // later on a child click.
        if (context instanceof TimelineFragment.ActionListener) {
            mActionListener = (TimelineFragment.ActionListener) context;
        } else {
            throw new IllegalStateException("Error context: " + context + " is not a TimelineFragment.ActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // A missing argument leaves mChildId null, and that null is then passed to every
            // presenter call.
            mChildId = args.getString(EXTRA_CHILD_ID);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.timeline_fragment, container, false);
        mTimelineList = v.findViewById(R.id.timelineExpandableListView);
        // The date pickers opened by the adapter are shown through the parent fragment manager.
        mAdapter = new TimelineAdapter(v.getContext(), getParentFragmentManager(), this);
        mTimelineList.setAdapter(mAdapter);
        mTimelineList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                mAdapter.removeSelected(groupPosition);
            }
        });
        mTimelineList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                mAdapter.setSelected(groupPosition);
            }
        });
        mTimelineList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                TimelineData event = (TimelineData) mAdapter.getChild(groupPosition, childPosition);
                mActionListener.onEventClicked(event.getTitle(), String.valueOf(event.getId()));
                // Returning false reports the click as not consumed, so the list still applies its
                // default handling.
                return false;
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // get timeline
        getPresenter().getTimeline(mChildId);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is not kept referenced.
        mActionListener = null;
    }

    @Override
    public void onEventsChecked(String eventGroup, long date, String... ids) {
        getPresenter().checkEvents(mChildId, eventGroup, date, ids);
    }


    @Override
    public void onEventsUnchecked(String eventGroup, String... ids) {
        getPresenter().unCheckEvents(mChildId, eventGroup, ids);
    }

    @Override
    public TimelineContract.Presenter createPresenter() {
        return KoinJavaComponent.get(TimelineContract.Presenter.class);
    }

    @Override
    public void setTimeline(Timeline timeline) {
        List<TimelineEventGroup> groups = timeline.getTimelineEventGroup();
        // children must line up with groups by index, since the adapter reads mChildren.get(i) as
        // the rows of group i.
        List<List<TimelineData>> children = TimelineUtils.getEvents(groups);

        mAdapter.addItems(groups, children);

        setTimelinePositionByNextEventId(groups);
    }


    /**
     * Expands the first group marked current and selects the group just before it, so one earlier
     * row stays above it: a current group at index 3 expands 3 and selects 2. At index 0 it only
     * expands, and with no current group nothing changes.
     */
    private void setTimelinePositionByNextEventId(List<TimelineEventGroup> groups) {
        for (int i = 0, groupSize = groups.size(); i < groupSize; i++) {
            if (groups.get(i).isCurrent()) {
                // Expanding through the list fires the expand listener set above, which also
                // records the position in the adapter.
                mTimelineList.expandGroup(i);
                if (i > 0) {
                    mTimelineList.setSelection(--i);
                }
                break; // only the first current group
            }
        }
    }

    public interface ActionListener {
        void onEventClicked(String title, String id);
    }
}

/*
 * Lists a child's completed timeline events in collapsible groups and can email that list. The
 * child id arrives through the arguments set by newInstance. Once the activity is created, the
 * presenter is asked for both the items and the child. setItems replaces the adapter and shows
 * either the list or the empty view, while setChild enables the send button. Expand and collapse
 * are forwarded to the adapter for highlighting, child taps go to the hosting ActionListener, and
 * the send tap turns the adapter's items into an email.
 */
package com.ixlato.lib.nchmc.timeline.timeline.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.nchmc.child.api.Child;
import com.ixlato.lib.nchmc.timeline.R;
import com.ixlato.lib.nchmc.timeline.data.TimelineData;

import java.util.List;

import org.koin.java.KoinJavaComponent;
import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class TimelineHistoryFragment
    extends MvpFragment<TimelineHistoryContract.View, TimelineHistoryContract.Presenter>
    implements View.OnClickListener, TimelineHistoryContract.View {

  private static final String EXTRA_CHILD_ID = "extra_child_id";
  private static final String TAG = "TimelineHistoryFragment";

  /**
   * Implemented by the host; it receives the tapped event's title and its id as a string.
   */
  public interface ActionListener {
    void onEventClicked(String title, String eventId);
  }

  private ExpandableListView mList;
  private View mEmptyView;
  private ActionListener mActionListener;
  private String mChildId;
  private Child mChild;
  private TimelineHistoryAdapter mExpandableAdapter;
  private TextView mBtnSendHistory;

  public static TimelineHistoryFragment newInstance(String childId) {
    TimelineHistoryFragment fragment = new TimelineHistoryFragment();
    Bundle args = new Bundle();
    args.putString(EXTRA_CHILD_ID, childId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Bundle args = getArguments();
    // Without arguments, mChildId stays null and both loads in onActivityCreated are made with a
    // null id.
    if (args != null) {
      mChildId = args.getString(EXTRA_CHILD_ID);
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement ActionListener; attaching to any other context fails immediately.
    if (!(context instanceof ActionListener)) {
      throw new IllegalStateException("Error context: " + context +
          " is not a TimelineHistoryFragment.ActionListener");
    }
    mActionListener = (ActionListener) context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.timeline_history_fragment, container, false);
    mList = rootView.findViewById(R.id.timelineHistoryExpandableListView);
    mEmptyView = rootView.findViewById(R.id.timelineHistoryLayoutEmpty);
    mBtnSendHistory = rootView.findViewById(R.id.timelineHistoryTvSend);
    mBtnSendHistory.setOnClickListener(this);
    // The send button starts disabled and hidden. setItems shows it only when there are groups,
    // and setChild enables it once the child, which supplies the email subject, has loaded.
    mBtnSendHistory.setEnabled(false);
    DhUtils.setViewVisibility(mBtnSendHistory, false);

    mList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
      @Override
      public void onGroupCollapse(int groupPosition) {
        // The adapter only exists after the first setItems, so expand and collapse before that are
        // ignored.
        if (mExpandableAdapter != null) {
          mExpandableAdapter.removeSelected(groupPosition);
        }
      }
    });

    mList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
      @Override
      public void onGroupExpand(int groupPosition) {
        if (mExpandableAdapter != null) {
          mExpandableAdapter.setSelected(groupPosition);
        }
      }
    });

    mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent,
                                  View v,
                                  int groupPosition,
                                  int childPosition,
                                  long id) {
        if (mExpandableAdapter != null) {
          TimelineData event = (TimelineData) mExpandableAdapter.getChild(groupPosition, childPosition);
          mActionListener.onEventClicked(event.getTitle(), String.valueOf(event.getId()));
        }
        // Returning false reports the click as not consumed by this listener.
        return false;
      }
    });

    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Both loads start together and may finish in either order; each updates its own part of the
    // screen.
    getPresenter().getItems(mChildId);
    getPresenter().getChild(mChildId);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so that the fragment no longer holds the detached host.
    mActionListener = null;
  }

  @Override
  public TimelineHistoryContract.Presenter createPresenter() {
    return KoinJavaComponent.get(TimelineHistoryContract.Presenter.class);
  }

  @Override
  public void setItems(TimelineHistoryContract.ViewModel viewModel) {
    // Each delivery builds a fresh adapter with an empty expanded set, so earlier highlighting is
    // dropped.
    mExpandableAdapter = new TimelineHistoryAdapter(getContext(),
                                                    viewModel.getGroup(),
                                                    viewModel.getChildren(),
                                                    viewModel.getContentTypeUrlMap(),
                                                    viewModel.getPluralNameMap());
    mList.setAdapter(mExpandableAdapter);
    // BaseExpandableListAdapter.isEmpty is true when there are no groups, so the empty view and
    // the send button always get opposite visibility.
    DhUtils.setViewVisibility(mEmptyView, mExpandableAdapter.isEmpty());
    DhUtils.setViewVisibility(mBtnSendHistory, !mExpandableAdapter.isEmpty());
  }

  @Override
  public void setChild(Child child) {
    this.mChild = child;
    mBtnSendHistory.setEnabled(true);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.timelineHistoryTvSend) {
      //get all items;
      List<TimelineData> items = mExpandableAdapter.getAllItems();
      // Nothing is sent when there are no items, or before the child has loaded.
      if (items == null || items.size() == 0) {
        return;
      }
      if (mChild == null) {
        return;
      }
      String content = "";

      // Each event becomes one line: the month/day/year in the device's time zone, a dash, then
      // the title. Lines follow getAllItems order, group by group.
      for (TimelineData event : items) {
        ZoneId zoneid = ZoneId.systemDefault();
        ZonedDateTime zdt = ZonedDateTime
            .ofInstant(Instant.ofEpochMilli(event.getDateMillis()), zoneid);
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MM/dd/yyyy");
        String date = zdt.format(formatter);
        content += date;
        content += " - ";
        content += event.getTitle() + "\n";
      }

      String subject = getString(R.string.timeline_send_history_subject, mChild.getFirstName());
      String body = getString(R.string.timeline_send_history_body, content);

      // Every newline in the filled body, including any from the template, becomes two HTML
      // breaks, so each event sits in its own paragraph.
      body = body.replace("\n", "<br/><br/>");

      DhUtils.sendEmail(requireContext(), subject, body);
      DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat("send_history", null, null));
    }
  }
}

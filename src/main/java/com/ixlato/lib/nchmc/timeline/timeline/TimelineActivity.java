/*
 * Two-tab pager screen for one child, with the timeline first and its history second. The child id
 * and name come from the launch intent built by getLaunchIntentTimeline; the id is handed to both
 * tab fragments and the name becomes the subtitle. Both fragments report event clicks back here
 * through their ActionListener interfaces, and this activity logs the click and opens the detail
 * screen.
 */
package com.ixlato.lib.nchmc.timeline.timeline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.ui.DhBaseActivityPager;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment;
import com.ixlato.lib.nchmc.timeline.R;
import com.ixlato.lib.nchmc.timeline.timeline.event.TimelineEventActivity;
import com.ixlato.lib.nchmc.timeline.timeline.history.TimelineHistoryFragment;
import com.ixlato.lib.nchmc.timeline.timeline.main.TimelineFragment;

import java.util.ArrayList;
import java.util.List;

public class TimelineActivity extends DhBaseActivityPager implements
	TimelineFragment.ActionListener,
	TimelineHistoryFragment.ActionListener {

	private final static String EXTRA_CHILD_ID = "extra_child_id";
	private final static String EXTRA_CHILD_NAME = "extra_child_name";

	/**
	 * These positions must match the order in which getPagerItems adds the tabs.
	 */
	private final static int POS_TIMELINE = 0;
	private final static int POS_HISTORY = 1;

	private String mChildId;

	/**
	 * Both extras set here are read back in onCreate, so callers must launch the screen through
	 * this method.
	 */
	public static Intent getLaunchIntentTimeline(Context context, String childId, String childName) {
		return new Intent(context, TimelineActivity.class)
			.putExtra(EXTRA_CHILD_ID, childId)
			.putExtra(EXTRA_CHILD_NAME, childName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so mChildId is already set if the base class asks
		// for pager items during that call.
		mChildId = getIntent().getStringExtra(EXTRA_CHILD_ID);
		String childName = getIntent().getStringExtra(EXTRA_CHILD_NAME);

		super.onCreate(savedInstanceState);

		getTvSubtitle().setText(childName);


		getTabLayout().setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.timeline_home_family_tab));
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.dh_activity_default_pager_subtitle;
	}

	/**
	 * Each tab change shows the logo again and closes any expanded action view before logging
	 * which tab was viewed; positions other than the two tabs log nothing.
	 */
	@Override
	public void onPageChanged(int position) {
		DhUtils.setViewVisibility(getToolbarHelper().getIvLogo(), true);
		getToolbarHelper().getToolbar().collapseActionView();

		switch (position) {
			case POS_TIMELINE:
				DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat("timeline_viewed",
					null, null));
				break;
			case POS_HISTORY:
				DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat("history_viewed",
					null, null));
				break;
		}
	}

	@Override
	protected List<DhViewPagerItemFragment> getPagerItems() {
		List<DhViewPagerItemFragment> list = new ArrayList<>();
		list.add(new DhViewPagerItemFragment(getString(R.string.timeline_title),
			TimelineFragment.newInstance(mChildId)));
		list.add(new DhViewPagerItemFragment(getString(R.string.timeline_title_history),
			TimelineHistoryFragment.newInstance(mChildId)));
		return list;
	}

	/**
	 * The friendlyUrl is passed as the title argument of TimelineEventActivity, which shows it as
	 * the subtitle; the content id both tags the analytics event and selects the event to load.
	 */
	@Override
	public void onEventClicked(String friendlyUrl, String contentId) {
		DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat("timeline_clicked",
			contentId, null));

		startActivity(TimelineEventActivity.getLaunchIntent(this, friendlyUrl, contentId));
	}
}

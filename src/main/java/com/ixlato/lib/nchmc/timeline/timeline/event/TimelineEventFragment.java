/*
 * Shows the content of one timeline event. The event id comes from the fragment arguments, and the
 * presenter, obtained through Koin, is asked to load it once the activity is created. The loaded
 * event is converted into content parts and rendered by DhContentItemView, which also uses this
 * fragment to open media viewers. Results coming back from those viewers are turned into analytics
 * events tagged with the event id and CONTENT_TYPE.
 */
package com.ixlato.lib.nchmc.timeline.timeline.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlato.api.content.flow.ContentPartConverter;
import com.ixlato.api.content.flow.DhContentViewAnalytics;
import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.DhContentItemView;
import com.ixlato.lib.content3.view.holder.ContentImageViewHolder;
import com.ixlato.lib.content3.view.holder.ContentPdfViewHolder;
import com.ixlato.lib.content3.view.holder.ContentVideoViewHolder;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.nchmc.timeline.R;
import com.ixlato.lib.nchmc.timeline.data.TimelineData;

import java.util.ArrayList;

import org.koin.java.KoinJavaComponent;

public class TimelineEventFragment extends MvpFragment<TimelineEventContract.View, TimelineEventContract.Presenter>
	implements TimelineEventContract.View, DhContentActivityLauncher{
	public static final String TAG = "TimelineEventFragment";

	/**
	 * Content type attached to every analytics event sent here and passed to the part converter.
	 */
	private static final String CONTENT_TYPE = "childrens_timeline";
	private final static String EXTRA_ID = "extra_id";

	private DhContentItemView mContentView;
	private String mId;
	private View mLoading;

	public static TimelineEventFragment newInstance(String id) {
		TimelineEventFragment timelineEventFragment = new TimelineEventFragment();

		Bundle args = new Bundle();
		args.putString(EXTRA_ID, id);
		timelineEventFragment.setArguments(args);

		return timelineEventFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mId stays null if the fragment was created without newInstance arguments.
		Bundle args = getArguments();
		if (args != null) {
			mId = args.getString(EXTRA_ID);
		}


		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.timeline_item_information_fragment, container, false);

		mLoading = view.findViewById(R.id.dh_include_loading);
		mContentView = view.findViewById(R.id.timelineItemInformationContentItemView);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so setEvent later finds mContentView and mLoading assigned; it
		// runs again, along with the view analytics, whenever the activity is recreated.
		getPresenter().getEvent(mId);
		submitAnalytics();
	}

	private void submitAnalytics() {
		DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat("timeline_event_viewed",
			mId, null));
	}

	@Override
	public TimelineEventContract.Presenter createPresenter() {
		return KoinJavaComponent.get(TimelineEventContract.Presenter.class);
	}

	@Override
	public void setEvent(TimelineData data) {
		// Turns the event into displayable parts tagged with the event id and content type,
		// passing this fragment as the launcher for media the parts open.
		ArrayList values = new ArrayList<>(new ContentPartConverter(data, mId, CONTENT_TYPE).convert());
		mContentView.setContentParts(values, this);

		// This is the only place the loading view is hidden, so it stays visible unless an event
		// arrives.
		mLoading.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results with data are reported; for both video request codes the watched
		// time is -1 when the viewer did not return it.
		if (resultCode == Activity.RESULT_OK && data != null) {
			// Request codes of the content viewers: two video players, photo and PDF
			if (requestCode == ContentVideoViewHolder.REQUEST_CODE_VIDEO) {
				DhContentViewAnalytics.sendVideoViewed(
					data.getIntExtra("extra_time_watched", -1),
					mId, CONTENT_TYPE
				);
			} else if (requestCode == ContentVideoViewHolder.REQUEST_CODE_YOUTUBE) {
				DhContentViewAnalytics.sendVideoViewed(
					data.getIntExtra("extra_time_watched", -1),
					mId, CONTENT_TYPE
				);
			} else if (requestCode == ContentImageViewHolder.REQUEST_CODE) {
				DhContentViewAnalytics.sendPhotoClicked(mId, CONTENT_TYPE);
			} else if (requestCode == ContentPdfViewHolder.REQUEST_CODE) {
				DhContentViewAnalytics.sendPdfClicked(mId, CONTENT_TYPE);
			}
		}
	}

	@Override
	public void startContentActivityForResult(View view, Intent intent, int requestCode) {
		// This fragment is passed along with the request code, so the request codes match those
		// handled in onActivityResult.
		ActivityUtils.startActivityForResultFragment(this, view, intent, requestCode);
	}

	@Override
	public void startContentActivity(View view, Intent intent) {
		ActivityUtils.startActivity(requireContext(), view, intent);
	}
}

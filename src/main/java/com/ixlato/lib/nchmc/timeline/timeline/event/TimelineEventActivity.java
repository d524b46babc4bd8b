/*
 * Hosts the detail fragment for one timeline event. The title extra becomes the subtitle and the
 * id goes to the fragment; the fragment is added once under its tag and reused when the activity
 * is recreated.
 */
package com.ixlato.lib.nchmc.timeline.timeline.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;

public class TimelineEventActivity extends DhBaseActivity {

	private final static String EXTRA_TITLE = "extra_title";
	private final static String EXTRA_ID = "extra_id";

	private String mTitle;
	public static Intent getLaunchIntent(Context context, String title, String id) {
		return new Intent(context, TimelineEventActivity.class)
			.putExtra(EXTRA_TITLE, title)
			.putExtra(EXTRA_ID, id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mTitle = intent.getStringExtra(EXTRA_TITLE);
		String id = intent.getStringExtra(EXTRA_ID);

		// After recreation the fragment manager restores the existing fragment, so a new one is
		// added only when none is found; a detached one is reattached instead.
		Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(TimelineEventFragment.TAG);
		if (findFragmentByTag == null) {
			ActivityUtils.addFragment(getSupportFragmentManager(), TimelineEventFragment.newInstance(id),
				TimelineEventFragment.TAG, false, false);
		} else if (findFragmentByTag.isDetached()) {
			getSupportFragmentManager().beginTransaction().attach(findFragmentByTag).commit();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The subtitle is set only here, after onCreate has stored mTitle and the base class has
		// finished its own setup.
		super.onPostCreate(savedInstanceState);
		getTvSubtitle().setText(mTitle);
	}
}

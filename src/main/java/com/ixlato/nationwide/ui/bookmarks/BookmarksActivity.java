/*
 * Hosts the bookmarks list. It adds one BookmarksFragment under its tag, or reattaches an existing
 * detached one, and sets the subtitle to the bookmarks label.
 */
package com.ixlato.nationwide.ui.bookmarks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.nationwide.R;

public class BookmarksActivity extends DhBaseActivity {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, BookmarksActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looking up by tag first keeps a recreated activity from adding a second fragment on top
        // of the one the fragment manager restored.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(BookmarksFragment.TAG);
        if (fragment == null) {
            ActivityUtils.addFragment(getSupportFragmentManager(), BookmarksFragment.newInstance(), BookmarksFragment.TAG, false, false);
        } else if (fragment.isDetached()) {
            getSupportFragmentManager().beginTransaction().attach(fragment).commit();
        }

        getTvSubtitle().setText(R.string.dashboard_bookmarks);

    }

}

/*
 * Hosts the sickday category screens. It starts with one fragment for the category id in the
 * launch intent and stacks further fragments as the user drills into subcategories. The intent
 * also carries ContentParams, which are kept in mParams and passed to the detail activity when a
 * content item is opened, along with a subtitle applied through setSubtitle.
 */
package com.ixlato.api.content.flow.ui.sickday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixlato.api.content.flow.ContentParams;
import com.ixlato.api.content.flow.api.responses.DhContentImpl;
import com.ixlato.api.content.flow.ui.detail.DhContentDetailActivity;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;

public class DhContentSickDayActivity extends DhBaseActivity implements DhContentSickdayListener {

    public static final String TAG = "SickDayActivity";
    private static final String EXTRA_CONTENT_ID = "extra_content_id";
    private static final String EXTRA_SUBTITLE = "extra_subtitle";

    private ContentParams mParams;

    public static Intent getLaunchIntent(Context context, ContentParams params, String categoryId, String subTitle) {
        Intent intent = new Intent(context, DhContentSickDayActivity.class);
        // This key is a literal that must match the one read in onCreate.
        intent.putExtra("extra_content_params", params);
        intent.putExtra(EXTRA_CONTENT_ID, categoryId);
        intent.putExtra(EXTRA_SUBTITLE, subTitle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent != null) {
            mParams = intent.getParcelableExtra("extra_content_params");

            String categoryId = intent.getStringExtra(EXTRA_CONTENT_ID);
            setSubtitle(intent.getStringExtra(EXTRA_SUBTITLE));

            // After recreation, the fragment manager already holds the first fragment under this
            // tag, so a new fragment is added only when the lookup finds nothing.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("DhContentFragmentCategories");
            if (fragment == null) {
                final DhContentFragmentSickday fragmentSickday =
                        DhContentFragmentSickday.newInstance(categoryId, DhContentImpl.getStaticType(this));
                ActivityUtils.addFragment(getSupportFragmentManager(), fragmentSickday,
                        "DhContentFragmentCategories", false, false);
            } else if (!fragment.isAdded()) {
                // A fragment that exists but is not added is attached rather than created a second
                // time.
                getSupportFragmentManager().beginTransaction().attach(fragment).commit();
            }
        }
    }

    @Override
    public void onSickdayItemClicked(String id, String title, String type, View view) {
        startActivity(DhContentDetailActivity.getLaunchIntent(this, mParams, id, title, type));
    }

    @Override
    public void onSickdayCategoryClicked(String id, String type, View view) {
        // Each category click puts a new fragment for the clicked id in place of the current one,
        // carrying the type unchanged.
        ActivityUtils.replaceFragment(getSupportFragmentManager(),
                DhContentFragmentSickday.newInstance(id, type), DhContentFragmentSickday.TAG, true, true);
    }
}

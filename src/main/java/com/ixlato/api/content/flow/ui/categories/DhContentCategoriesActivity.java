/*
 * Hosts the category list screen. The launch intent carries a category id, subtitle, display type
 * and content parameters, and onCreate turns the first three into the first list fragment. The
 * fragment reports row clicks back here through DhContentCategoriesListener. Category clicks stack
 * another list fragment on the back stack, content items open the detail screen with the stored
 * parameters, and external urls go to whichever app can view them.
 */
package com.ixlato.api.content.flow.ui.categories;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixlato.api.content.flow.ContentParams;
import com.ixlato.api.content.flow.R;
import com.ixlato.api.content.flow.ui.detail.DhContentDetailActivity;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;

/**
 * Activity host for DhContentFragmentCategories.
 * A DhContentCategoriesAdapter item click in here might open another DhContentFragmentCategories.
 * <p>
 * The purpose in here is for handling the start activity intent and adding a first fragment.
 * Also receives callback from DhContentFragmentCategories (launched from this activity) to
 * launch a DhContentDetailActivity.
 */
public class DhContentCategoriesActivity extends DhBaseActivity implements DhContentCategoriesListener {

  private static final String SUB_TITLE = "extra_sub_title";
  private static final String TYPE = "extra_type";
  private static final String CATEGORY_ID = "extra_category_id";
  /**
   * Read from the launch intent in onCreate and handed to each detail screen opened from this
   * activity.
   */
  private ContentParams mParams;

  /**
   * Only the id, subtitle, display type and params travel in the intent. onCreate reads them back
   * under the same keys, so the keys here and there must match.
   */
  public static Intent getLaunchIntent(Context context, ContentParams params, String topicId, String subTitle, String displayType) {
    Intent intent = new Intent(context, DhContentCategoriesActivity.class);
    intent.putExtra(CATEGORY_ID, topicId);
    intent.putExtra(SUB_TITLE, subTitle);
    intent.putExtra(TYPE, displayType);
    intent.putExtra("extra_content_params", params);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String categoryId = getIntent().getStringExtra(CATEGORY_ID);
    String subTitle = getIntent().getStringExtra(SUB_TITLE);
    String displayType = getIntent().getStringExtra(TYPE);
    mParams = getIntent().getParcelableExtra("extra_content_params");
    FragmentManager fm = getSupportFragmentManager();
    // After a configuration change the fragment manager restores the fragment under this tag. A
    // new fragment is added only when none is found, and a found fragment that is not added is
    // attached again instead of duplicated.
    Fragment categoryFragment = fm.findFragmentByTag(DhContentFragmentCategories.TAG);
    if (categoryFragment == null) {
      ActivityUtils.addFragment(fm, DhContentFragmentCategories.newInstance(
          categoryId, subTitle, displayType), DhContentFragmentCategories.TAG, false, false);
    } else if (!categoryFragment.isAdded()) {
      fm.beginTransaction().attach(categoryFragment).commit();
    }
  }

  /**
   * Handler for implemented DhContentCategoriesListener
   */

  @Override
  public void onContentItemClicked(String remoteId, String title, String displayType, View sharedView) {
    ActivityUtils.startActivity(this, sharedView,
        DhContentDetailActivity.getLaunchIntent(this, mParams, remoteId, title, displayType));
  }

  /**
   * The clicked entry's remote id and name become the new fragment's id and subtitle, so each
   * click goes one level deeper under a tag separate from the first fragment's.
   */
  @Override
  public void onContentCategoryClicked(String remoteId, String title, String displayType, View sharedView) {
    // replace fragment and add to back stack so pressing back returns to the previous list
    ActivityUtils.replaceFragment(getSupportFragmentManager(), DhContentFragmentCategories.newInstance(
        remoteId, title, displayType), "DhContentFragmentDetail", true, true);
  }

  @Override
  public void onContentExternalUrlClicked(String remoteId, String title, String displayType, View sharedView, String externalUrl) {
    Intent externalUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl));
    // Checks first that some app can handle the url, so the launch does not fail for lack of a
    // handler; otherwise an error message is shown instead.
    if (DhUtils.isIntentAvailable(this, externalUrlIntent)) {
      ActivityUtils.startActivity(this, sharedView, externalUrlIntent);
    } else {
      displayError(getString(R.string.content_intent_error));
    }
  }

  @Override
  public void showProgressIndicatorSearch(boolean value) {
    // The fragment sends both search progress and general progress here, so both appear as the
    // toolbar's progress indicator.
    getToolbarHelper().showProgress(value);
  }
}

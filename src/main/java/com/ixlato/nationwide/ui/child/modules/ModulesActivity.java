/*
 * Hosts the module picker for one child, read from the launch intent, and shows ModulesFragment as
 * its list. When the fragment reports a chosen module, the activity replaces the list with a terms
 * screen. Accepting the terms asks the presenter to add the module for the child, and the
 * presenter's onModuleAdded callback sets RESULT_OK and closes the activity. Declining, or having
 * no child or module id, closes the activity without a result. Progress goes to the terms screen's
 * loading view once that screen exists, and to the base activity's indicator before that.
 */
package com.ixlato.nationwide.ui.child.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpDhBaseActivity;
import com.ixlato.lib.nchmc.child.api.Child;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.ui.TermsFragment;

import org.koin.java.KoinJavaComponent;

public class ModulesActivity extends MvpDhBaseActivity<ModulesContract.View, ModulesContract.Presenter>
    implements TermsFragment.TermsChoiceSelectedListener, ModulesFragment.ActionListener, ModulesContract.View {
  private static final String EVENT_MODULE_SELECTED = "module_selected";

  /**
   * The child travels under the "child" key that onCreate reads back; without it mChild is null,
   * and ModulesFragment's onCreate throws IllegalStateException.
   */
  public static Intent getLaunchIntent(Context context, Child child) {
    Intent intent = new Intent(context, ModulesActivity.class);
    intent.putExtra("child", child);
    return intent;
  }

  public static void startActivity(Activity activity, Child child) {
    activity.startActivity(getLaunchIntent(activity, child));
  }

  private TermsFragment mTermsFragment;

  private Child mChild;
  private String mSelectedModuleId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //noinspection ConstantConditions
    mChild = getIntent().getParcelableExtra("child");
    // After recreation the fragment manager restores the fragment by its tag, so it is added only
    // when absent and reattached when detached, which avoids a second copy.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(ModulesFragment.TAG);
    if (fragment == null) {
      ActivityUtils.addFragment(getSupportFragmentManager(), ModulesFragment.newInstance(mChild),
          ModulesFragment.TAG, false, false);
    } else if (fragment.isDetached()) {
      getSupportFragmentManager().beginTransaction().attach(fragment).commit();
    }
    getTvSubtitle().setText(R.string.tools_setup);
  }

  @Override
  public void setModules(final ModulesContract.ViewData data) {
    // no-op
  }

  @Override
  public void onAddModule(String moduleId) {
    // The id is kept because the terms answer arrives later in onChoiceSelected, which needs it to
    // add the module.
    mSelectedModuleId = moduleId;
    DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(EVENT_MODULE_SELECTED, moduleId, null));
    // Once mTermsFragment is set, showProgress sends the spinner to the terms screen's loading
    // view instead of the base activity's.
    mTermsFragment = TermsFragment.newInstance();
    mTermsFragment.setTermsSelectedListener(this);
    ActivityUtils.replaceFragment(getSupportFragmentManager(), mTermsFragment, "DhFragmentTerms", false, false);
  }

  @Override
  public void onChoiceSelected(boolean isSelected) {
    // Declining the terms, a missing child, or an empty module id all end the flow with finish()
    // and no result set.
    if (!isSelected || mChild == null || DhUtils.isEmpty(mSelectedModuleId)) {
      finish();
    } else {
      getPresenter().addModule(mSelectedModuleId, mChild.getId());
    }
  }

  @Override
  public ModulesContract.Presenter createPresenter() {
    return KoinJavaComponent.get(ModulesContract.Presenter.class);
  }

  @Override
  public void onModuleAdded() {
    setResult(Activity.RESULT_OK);
    finish();
  }

  @Override
  public void showProgress(boolean showProgress) {
    // Before any module is chosen, mTermsFragment is null and the base activity shows progress.
    if (mTermsFragment != null) {
      DhUtils.setViewVisibility(mTermsFragment.getLoadingView(), showProgress);
    } else {
      super.showProgress(showProgress);
    }
  }
}

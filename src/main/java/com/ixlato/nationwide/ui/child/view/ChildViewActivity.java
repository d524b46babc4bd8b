/*
 * Hosts the child view fragment for the child id taken from the launch intent. It adds the
 * fragment once under the "ChildViewFragment" tag, or reattaches it after recreation. As the
 * fragment's ActionListener, it toggles the toolbar progress view, shows errors as short toasts,
 * and starts item intents from the fragment so that their results return to that fragment.
 */
package com.ixlato.nationwide.ui.child.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.nationwide.R;

public class ChildViewActivity extends DhBaseActivity implements ChildViewFragment.ActionListener{
  private static final String EXTRA_CHILD_ID = "extra_child_id";

  private String childId;

  public static Intent getLaunchIntent(Context context, String  childId) {
    return new Intent(context, ChildViewActivity.class).putExtra(EXTRA_CHILD_ID, childId);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getTvSubtitle().setText(R.string.child_view_title);
    childId = getIntent().getStringExtra(EXTRA_CHILD_ID);
    // This tag must match the one used when adding, or a recreated activity would add a second
    // fragment.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag("ChildViewFragment");
    if (fragment == null) {
      ActivityUtils.addFragment(getSupportFragmentManager(), ChildViewFragment.newInstance(childId),
          "ChildViewFragment", false, false);
    } else if (fragment.isDetached()) {
      getSupportFragmentManager().beginTransaction().attach(fragment).commit();
    }
  }

  @Override
  public void showProgressIndicator(boolean show) {
    DhUtils.setViewVisibility(getToolbarHelper().getProgressView(), show);
  }

  @Override
  public void launchItemAction(Fragment fragment, Intent intent) {
    // Starting from the fragment rather than the activity sends the result to that fragment's
    // onActivityResult. Every item uses this same request code.
    fragment.startActivityForResult(intent, 0x04F4);
  }

  @Override
  public void displayError(String error) {
    Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
  }
}

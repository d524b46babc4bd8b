/*
 * Form row that shows a hint from its properties and opens an in-app link when clicked. The link
 * is sent as an ACTION_VIEW intent, and only if some activity can handle it. No stored answer is
 * shown, because bindAnswers is empty.
 */
package com.ixlato.lib.forms.views;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.ProfileButtonProperty;

import io.reactivex.subjects.BehaviorSubject;

public final class ProfileButtonFormView extends BaseProfileButtonFormView<ProfileButtonProperty> {

  public ProfileButtonFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> behaviorSubject) {
    super(activity, behaviorSubject);
  }

  @Override
  protected int getQuestionTitleResId() {
    return R.id.dh_form_tv_question_text;
  }

  @Override
  protected int getLabelResId() {
    return R.id.dh_form_tv_label;
  }

  @Override
  public void bindProperties(ProfileButtonProperty property) {
    // Only the hint is set, so the label shows the hint text and never an answer.
    mTvLabel.setHint(property.getHint());
  }

  @Override
  public void bindAnswers(DhFormsImmutableMap answers) {

  }

  @Override
  protected void onClickButton(IEntryFormQuestion question, ProfileButtonProperty properties) {
    String inAppLink = properties.getInAppLink();
    // With an empty or missing link, the click does nothing.
    if (DhUtils.isEmpty(inAppLink)) return;
    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(inAppLink));
    // This check stops startActivity from being called with an intent that nothing resolves, which
    // would throw ActivityNotFoundException.
    if (DhUtils.isIntentAvailable(mActivity, intent)) {
      mActivity.startActivity(intent);
    }
  }
}

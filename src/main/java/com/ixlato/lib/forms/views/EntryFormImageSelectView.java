/*
 * Shows a question whose answer is picked in a DhImageSelectorDialog. The label shows the stored
 * primary answer, or the hint when there is none. A click opens the dialog preselected with the
 * current answer, after that answer is mapped through the chart result map and its ", " separators
 * are collapsed to ",". finish takes the dialog's result, maps it, widens "," back to ", ", and
 * stores and displays it. For example, a stored "a, b" reaches the dialog as "a,b", and a result
 * of "a,b" comes back to the label as "a, b".
 */
package com.ixlato.lib.forms.views;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhImageSelectProperties;
import com.ixlato.lib.forms.ui.DhImageSelectorDialog;
import com.ixlato.lib.forms.ui.imageselectors.DhImageSelectorUtil;

import io.reactivex.subjects.BehaviorSubject;

/* Extension of BaseEntryFormButtonQuestionView which creates an DhImageSelectorDialog. Used when wanting
   the user to enter an answer as SUCH.
 */
public final class EntryFormImageSelectView extends BaseEntryFormButtonQuestionView<DhImageSelectProperties>
        implements DhImageSelectorDialog.ImageSelectorResult {

    public EntryFormImageSelectView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        super(activity, answersSubject);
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
    public void bindProperties(DhImageSelectProperties mProperties) {
        // This hint is what appears while the label text is empty.
        mTvLabel.setHint(mProperties.getUnselectedText());
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap mQuestionAnswers) {
        // The map argument is ignored, and the answer is read through getPrimaryKeyAnswer. Both
        // null and an empty value clear the label, so the hint shows.
        String value = getPrimaryKeyAnswer();
        if (DhUtils.isEmpty(value)){
            mTvLabel.setText("");
        } else {
            mTvLabel.setText(value);
        }
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, DhImageSelectProperties mProperties) {
        // Both branches open the same dialog with the same tag and differ only in the preselected
        // value: the mapped answer, or "" when nothing is stored.
        final String ans = getPrimaryKeyAnswer();
        if(!DhUtils.isEmpty(ans)) {
            // Collapses ", " to "," to match the separator the dialog's results use, which finish
            // widens again.
            final String mappedAns = DhImageSelectorUtil.getMappedName(ans, mProperties.getChartResultMap())
                    .replace(", ", ",");
            DhImageSelectorDialog.newInstance(this,
                    mappedAns,
                    mProperties.getSelectorType(),
                    mProperties.getSelectorTitle(),
                    mProperties.getSelectorSubTitle())
                    .show(mActivity.getSupportFragmentManager(), "DhImageSelectorDialog");
        } else {
            DhImageSelectorDialog.newInstance(this,
                    "",
                    mProperties.getSelectorType(),
                    mProperties.getSelectorTitle(),
                    mProperties.getSelectorSubTitle())
                    .show(mActivity.getSupportFragmentManager(), "DhImageSelectorDialog");
        }
    }

    @Override
    public void finish(String result) {
        // An empty result clears both the label and the stored answer. A non-empty result is
        // written as the new answer.
        if(!DhUtils.isEmpty(result)) {
            // Widens "," to ", " so the stored answer takes the form onClickButton later collapses
            // back; for example "x,y" becomes "x, y".
            final String map = DhImageSelectorUtil.getMappedName(result, getProperties().getChartResultMap())
                    .replace(",", ", ");
            setAnswer(providePrimaryKeyAnswer(map));
            mTvLabel.setText(map);
        } else {
            setAnswer(providePrimaryKeyAnswer(""));
            // Clearing the text with null lets the hint show again.
            mTvLabel.setText(null);
        }
    }
}

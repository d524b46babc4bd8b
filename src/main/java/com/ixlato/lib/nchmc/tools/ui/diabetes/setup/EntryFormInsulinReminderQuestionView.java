/*
 * Shows the insulin reminder question as an inflated layout whose container hosts a DhAlarmLayout
 * without its own save button. The answers supply only the child id, which becomes the alarm
 * layout's user id. The alarms are saved when the view leaves the window.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.setup;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.alarms.ui.DhAlarmLayout;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.nchmc.tools.R;

import io.reactivex.subjects.BehaviorSubject;

public class EntryFormInsulinReminderQuestionView extends BaseEntryFormQuestionView<DiabetesInsulinReminderProperties> {
    private static final String TAG = "EntryForinsulinReminderQuestionView";

    /**
     * Created in createView, so bindAnswers and onDetachedFromWindow depend on createView having
     * run first.
     */
    private DhAlarmLayout mAlarmLayout;

    public EntryFormInsulinReminderQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        super(activity, answerSubject);
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(R.layout.nch_tools_view_diabetes_setup_entry_form_insulin_reminders, this, true);
        FrameLayout viewHolder = findViewById(R.id.nchToolsDiabetesSetupEntryFormInsulinRemindersLayoutSetupAlarmContainer);
        mAlarmLayout = new DhAlarmLayout(getContext(), "diabetes_local_alarm", TAG);
        mAlarmLayout.showSaveBtn(false);
        viewHolder.addView(mAlarmLayout);
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.nchToolsDiabetesSetupEntryFormInsulinRemindersTvQuestion;
    }

    @Override
    public void bindProperties(DiabetesInsulinReminderProperties properties) {
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
        String childId = answers.get(DiabetesSetupActivity.KEY_CHILD_ID);
        // A missing child id throws, so the answers passed in must carry KEY_CHILD_ID.
        if (DhUtils.isEmpty(childId)) {
            throw new IllegalArgumentException("Error need to have the child id in the answers");
        }
        mAlarmLayout.setUserId(childId);
    }

    @Override
    protected void onDetachedFromWindow() {
        // saveAlarms runs between an attach and a detach of the alarm layout's MVP delegate; only
        // after that does the base class detach.
        mAlarmLayout.getMvpDelegate().onAttachedToWindow();
        mAlarmLayout.saveAlarms();
        mAlarmLayout.getMvpDelegate().onDetachedFromWindow();
        super.onDetachedFromWindow();
    }
}

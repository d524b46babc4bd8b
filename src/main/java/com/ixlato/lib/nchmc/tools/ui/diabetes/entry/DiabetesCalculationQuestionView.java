/*
 * Shows the insulin-dose question inside a dynamic entry form. Values come from the other answers
 * (blood glucose, carbs, meal type, reading time), and a calculate button asks the presenter for a
 * recommended dose. The result then offers a yes or no choice: accepting fills the given insulin
 * with the rounded recommendation, and declining reveals a field for typing a dose.
 * onAnswerChanged tracks the other answers, and any change to them after a calculation wipes the
 * recommendation. The fields recommendedInsulin*, calculatedInsulinToCarbRatio, wavedRecommended
 * and insulinGiven are this question's own answer. onQuestionAnswerChanged publishes them, and
 * updateUi redraws from them.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.entry;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.alert.Alert;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.loading.LoadingType;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

import org.koin.java.KoinJavaComponent;

public class DiabetesCalculationQuestionView
        extends BaseEntryFormQuestionView<DiabetesEntryCalculationProperties>
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, TextWatcher,
        DiabetesCalculationContract.View {

    /**
     * Meal type value that forces carbs to DEFAULT_BEDTIME_CARBS and switches the warning text to
     * the long-acting variant.
     */
    private static final String MEAL_TYPE_BEDTIME = "Bedtime";
    private static final String DEFAULT_BEDTIME_CARBS = "0";

    private DiabetesCalculationContract.Presenter mPresenter;

    private Button mBtnCalculate;
    private TextView mTvRecommendation;
    private TextView mTvRecommendationInput;

    private EditText mFieldInsulin;
    private RadioGroup mGroupDosage;

    private View mLayoutInput;
    private View mLayoutRecommendation;

    /**
     * Snapshot of the form inputs taken at the last onAnswerChanged. They are the values sent to
     * the calculator and compared against in hasRequirementsChanged.
     */
    private String currentBloodGlucose;
    private String currentDietaryCarbs;
    private String currentMealType;
    private String currentReadingTime;

    private String childId;

    private String insulinGiven;
    private String recommendedInsulin;
    private String recommendedInsulinRounded;
    private String calculatedInsulinToCarbRatio;
    /**
     * Holds the text "true" when the user declined the recommendation (No), "false" when they
     * accepted it (Yes), and null while undecided. updateUi parses it with Boolean.parseBoolean.
     */
    private String wavedRecommended;

    /**
     * Latest answers of the whole form. It stays null until the first onAnswerChanged, so the form
     * getters return null before then.
     */
    private DhFormsImmutableMap currentFormAnswers;

    public DiabetesCalculationQuestionView(AppCompatActivity activity,
            BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        super(activity, answerSubject);

        // Starts loading the calculator script on a background thread while the view is being
        // built. The subscription is added to this view's disposables.
        addToDisposable(DiabetesCalculationUtils.preloadJavascript(activity.getApplicationContext()));
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(R.layout.nch_tools_view_diabetes_form_view_calculation, this, true);

        mBtnCalculate = findViewById(R.id.nchToolsDiabetesFormCalculationButtonQuestion);
        mTvRecommendation = findViewById(R.id.nchToolsDiabetesFormCalculationTvQuestionRecommendation);
        mTvRecommendationInput = findViewById(R.id.nchToolsDiabetesFormCalculationTvQuestionRecommendationInput);
        mFieldInsulin = findViewById(R.id.nchToolsDiabetesFormCalculationEditTextQuestionFieldInsulin);
        mGroupDosage = findViewById(R.id.nchToolsDiabetesFormCalculationRadioGroupQuestion);
        mLayoutInput = findViewById(R.id.nchToolsDiabetesFormCalculationLinearLayoutQuestionInput);
        mLayoutRecommendation = findViewById(R.id.nchToolsDiabetesFormCalculationLinearLayoutQuestionRecommendation);
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_form_tv_question_text;
    }

    @Override
    public void bindProperties(DiabetesEntryCalculationProperties properties) {
        if (mTvQuestionTitle != null) {
            mTvQuestionTitle.setText(R.string.nch_tools_diabetes_calculate_given);
        }
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answersMap) {
        // Restores this question's previously saved answer. These getters read its own answer,
        // while the form inputs below come from currentFormAnswers.
        recommendedInsulin = getRecommendedInsulin();
        recommendedInsulinRounded = getRecommendedInsulinRounded();
        calculatedInsulinToCarbRatio = getCalculatedInsulinToCarbRatio();
        wavedRecommended = getWavedRecommended();

        currentReadingTime = getReadingTime();

        insulinGiven = getPrimaryKeyAnswer();
        // Throws when the saved answer has no child id, so a form bound without one fails here,
        // not at calculation time.
        childId = getChildId();

        // Only fills in inputs still missing, so a rebind does not overwrite values already
        // captured by onAnswerChanged.
        if (currentBloodGlucose == null) {
            currentBloodGlucose = getBloodGlucose();
        }
        if (currentDietaryCarbs == null) {
            currentDietaryCarbs = getDietaryCarbs();
        }
        if (currentMealType == null) {
            currentMealType = getMealType();
        }

        updateUi();

        mBtnCalculate.setOnClickListener(this);
        mGroupDosage.setOnCheckedChangeListener(this);
        // Removing before adding keeps a repeated bindAnswers from registering the watcher twice,
        // which would otherwise publish each keystroke twice.
        mFieldInsulin.removeTextChangedListener(this);
        mFieldInsulin.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Typed text becomes the given dose and is published at once. updateUi re-sets the same
        // text with the watcher detached, so this does not recurse.
        insulinGiven = charSequence.toString().trim();
        updateUi();
        onQuestionAnswerChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onAnswerChanged(DhFormsImmutableMap answers) {
        super.onAnswerChanged(answers);
        currentFormAnswers = answers;

        final String formBloodGlucose = getBloodGlucose();
        final String formMealType = getMealType();
        String formDietaryCarbs = getDietaryCarbs();
        final String formReadingTime = getReadingTime();

        // For bedtime, carbs count as "0" whatever the form holds, both for the change check and
        // for the stored snapshot that is sent to the calculator.
        if (isTypeBedtime(formMealType)) {
            formDietaryCarbs = DEFAULT_BEDTIME_CARBS;
        }

        // Once a full snapshot exists, any differing or missing input drops the recommendation and
        // the user's decision and publishes the cleared answer. For example, glucose changing from
        // "150" to "180" clears everything, so the calculate button shows again.
        if (hasRequirementsChanged(formBloodGlucose, formMealType, formDietaryCarbs, formReadingTime)) {
            insulinGiven = null;
            wavedRecommended = null;
            currentReadingTime = null;
            recommendedInsulin = null;
            recommendedInsulinRounded = null;
            calculatedInsulinToCarbRatio = null;
            onQuestionAnswerChanged();
        }

        // The snapshot is refreshed whether or not anything changed, so the next comparison is
        // against these values.
        currentBloodGlucose = formBloodGlucose;
        currentDietaryCarbs = formDietaryCarbs;
        currentMealType = formMealType;
        currentReadingTime = formReadingTime;

        updateUi();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter is built once, on the first attach, and is re-attached on every later
        // attach; detach only unbinds the view.
        if (mPresenter == null) {
            mPresenter = new DiabetesCalculationPresenter(
                    new DiabetesCalculationInteractor(getContext()),
                    IObservableSchedulerRx2.subscribeComputationObserveAndroidMain(),
                    KoinJavaComponent.get(Mvp.ErrorHandler.class));
        }
        mPresenter.attachView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPresenter.detachView();
    }

    /**
     * Returns false while any previous input is empty, since there is nothing to invalidate yet.
     * Returns true if any new input is empty. Otherwise it returns true only when a value differs.
     */
    private boolean hasRequirementsChanged(String formBloodGlucose, String formMealType,
            String formDietaryCarbs, String formReadingTime) {
        boolean changed = false;
        // without complete previous values there is nothing to compare against
        if (DhUtils.isEmpty(currentBloodGlucose) || DhUtils.isEmpty(currentMealType)
                || DhUtils.isEmpty(currentReadingTime) || DhUtils.isEmpty(currentDietaryCarbs)) {
            return false;
        }

        // now check if the current state is missing any form answers then return true
        if (DhUtils.isEmpty(formBloodGlucose) || DhUtils.isEmpty(formMealType)
                || DhUtils.isEmpty(formDietaryCarbs) || DhUtils.isEmpty(formReadingTime)) {
            return true;
        }

        // now check if any of the current stuff has changed
        changed = !DhUtils.equals(formBloodGlucose, currentBloodGlucose)
                || !DhUtils.equals(formMealType, currentMealType)
                || !DhUtils.equals(formDietaryCarbs, currentDietaryCarbs)
                || !DhUtils.equals(formReadingTime, currentReadingTime);

        return changed;
    }

    private void updateUi() {
        // A recommendation counts as present only through its rounded value, the one shown and
        // offered as the dose.
        final boolean hasRecommendation = !DhUtils.isEmpty(recommendedInsulinRounded);
        final boolean hasBeenWaved = !DhUtils.isEmpty(wavedRecommended);

        // The button shows until a recommendation exists. The recommendation block shows unless
        // the user declined, and the manual entry block shows only after a decline.
        DhUtils.setViewVisibility(mBtnCalculate, !hasRecommendation);

        DhUtils.setViewVisibility(mLayoutRecommendation,
                hasRecommendation && !Boolean.parseBoolean(wavedRecommended));

        DhUtils.setViewVisibility(mLayoutInput, Boolean.parseBoolean(wavedRecommended));

        // The listener is detached while the radio state is set from code, so check() does not
        // call onCheckedChanged and republish the answer.
        mGroupDosage.setOnCheckedChangeListener(null);
        if (hasBeenWaved) {
            // A decline ("true") maps to the No button and an accept ("false") to the Yes button,
            // matching onCheckedChanged.
            mGroupDosage.check(Boolean.parseBoolean(wavedRecommended)
                    ? R.id.nchToolsDiabetesFormCalculationRadioButtonQuestionNo
                    : R.id.nchToolsDiabetesFormCalculationRadioButtonQuestionYes);
        } else {
            mGroupDosage.check(0);
        }
        mGroupDosage.setOnCheckedChangeListener(this);

        // The watcher is detached while writing the text, so onTextChanged does not treat the
        // restore as user input. The cursor is then moved to the end for further typing.
        mFieldInsulin.removeTextChangedListener(this);
        mFieldInsulin.setText(insulinGiven);
        if (!DhUtils.isEmpty(mFieldInsulin.getText())) {
            mFieldInsulin.setSelection(mFieldInsulin.getText().toString().length());
        }
        mFieldInsulin.addTextChangedListener(this);

        String warningText;
        // The meal type comes straight from the latest form answers, not from the snapshot, and
        // only chooses which warning follows the dose.
        if (DhUtils.equals(getMealType(), MEAL_TYPE_BEDTIME)) {
            warningText = getContext().getString(
                    R.string.nch_tools_diabetes_calculate_recommended_display_long);
        } else {
            warningText = getContext().getString(
                    R.string.nch_tools_diabetes_calculate_recommended_display_rapid);
        }
        // The same formatted text fills both the recommendation block and the manual entry block,
        // so the figure stays visible after a decline.
        final CharSequence recommended = getContext().getString(
                R.string.nch_tools_diabetes_calculate_recommended_display, recommendedInsulinRounded,
                warningText);
        mTvRecommendation.setText(recommended);
        mTvRecommendationInput.setText(recommended);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // No clears the dose so the user types one. Yes copies the rounded recommendation as the
        // given dose. Any other id clears the decision but keeps the current dose.
        if (id == R.id.nchToolsDiabetesFormCalculationRadioButtonQuestionNo) {
            insulinGiven = null;
            wavedRecommended = String.valueOf(true);
        } else if (id == R.id.nchToolsDiabetesFormCalculationRadioButtonQuestionYes) {
            insulinGiven = recommendedInsulinRounded;
            wavedRecommended = String.valueOf(false);
        } else {
            wavedRecommended = null;
        }
        onQuestionAnswerChanged();
        updateUi();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.nchToolsDiabetesFormCalculationButtonQuestion) {
            // Sends the snapshot values, where bedtime carbs are already "0". The child id is the
            // one checked in bindAnswers.
            mPresenter.getRecommendedInsulin(currentBloodGlucose, currentDietaryCarbs,
                    currentReadingTime, currentMealType, childId);
        }
    }

    @Override
    public void setRecommendedInsulin(DiabetesEntryData recommendedInsulin) {
        // Stores the three calculated values, then publishes them so they are saved in the answer
        // map before the UI switches to the recommendation.
        calculatedInsulinToCarbRatio = recommendedInsulin.getInsulinCarbRatio();
        this.recommendedInsulin = recommendedInsulin.getInsulinRecommendation();
        this.recommendedInsulinRounded = recommendedInsulin.getInsulinRecommendedRounded();

        onQuestionAnswerChanged();
        updateUi();
    }

    @Override
    public void showProgress(boolean show) {
        // Progress is a flag on the question's properties, not a spinner in this view.
        getProperties().setCalculating(show);
    }

    @Override
    public void displayError(String message) {
        // Clears the held results but does not publish them, so the saved answer keeps its last
        // values until the next onQuestionAnswerChanged.
        this.calculatedInsulinToCarbRatio = null;
        this.recommendedInsulin = null;
        this.recommendedInsulinRounded = null;
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.nch_tools_diabetes_calculate_dialog_error_title)
                .setMessage(R.string.nch_tools_diabetes_calculate_dialog_error_message)
                .setPositiveButton(R.string.nch_tools_diabetes_calculate_dialog_error_pos, null)
                .show();
    }

    @Override
    public void displayAlert(Alert<?> alert) {

    }

    @Override
    public void showLoading(LoadingType loading, boolean show) {

    }

    /**
     * Reads from the whole form's answers and returns null before the first onAnswerChanged.
     */
    private String getCurrentFormKeyedAnswer(String key) {
        if (currentFormAnswers == null) {
            return null;
        } else {
            return currentFormAnswers.get(key);
        }
    }

    private String getDietaryCarbs() {
        return getCurrentFormKeyedAnswer(getProperties().getKeyDietaryCarbs());
    }

    private String getMealType() {
        return getCurrentFormKeyedAnswer(getProperties().getKeyMealType());
    }

    private String getBloodGlucose() {
        return getCurrentFormKeyedAnswer(getProperties().getKeyBloodGlucose());
    }

    private String getReadingTime() {
        return getCurrentFormKeyedAnswer(getProperties().getKeyReadingTime());
    }

    /**
     * Reads this question's own saved answer, unlike the form getters above.
     */
    private String getWavedRecommended() {
        return getKeyAnswer(getProperties().getKeyHasWavedRecommendation());
    }

    private String getCalculatedInsulinToCarbRatio() {
        return getKeyAnswer("insulin_carb_ratio");
    }

    private String getRecommendedInsulin() {
        return getKeyAnswer("insulin_recommended");
    }

    private String getRecommendedInsulinRounded() {
        return getKeyAnswer("insulin_recommended_rounded");
    }

    private boolean isTypeBedtime(String mealType) {
        return DhUtils.equals(mealType, MEAL_TYPE_BEDTIME);
    }

    /**
     * Rebuilds the full answer on every change and writes every key even when its value is null.
     * The child id is copied forward from the saved answer so republishing does not drop it.
     */
    private void onQuestionAnswerChanged() {
        final Map<String, String> answersMap = new HashMap<>();
        answersMap.put(getProperties().getKeyHasWavedRecommendation(), wavedRecommended);
        answersMap.put("insulin_recommended", recommendedInsulin);
        answersMap.put("insulin_recommended_rounded", recommendedInsulinRounded);
        answersMap.put("insulin_carb_ratio", calculatedInsulinToCarbRatio);
        answersMap.put(getKey(), insulinGiven);
        answersMap.put("key_child_id", getKeyAnswer("key_child_id"));
        final DhFormsImmutableMap answersImmutableMap = new DhFormsImmutableMap(answersMap);
        setAnswer(answersImmutableMap);
    }

    /**
     * Throws when the saved answer has no child id or an empty one.
     */
    private String getChildId() {
        String key_child_id = getKeyAnswer("key_child_id");
        if (key_child_id == null || key_child_id.isEmpty()) {
            throw new RuntimeException("Error child id is null or empty: " + key_child_id);
        }
        return key_child_id;
    }
}

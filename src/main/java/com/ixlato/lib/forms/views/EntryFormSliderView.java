/*
 * Shows a slider question as a SeekBar whose progress runs from 0 to (high − low), standing for
 * the scale from the low value to the high value. bindProperties sets the scale, the end labels
 * and a gradient built from the configured colors. bindAnswers then restores a stored answer, or a
 * default position, after a short delay. The view is its own change listener: each progress change
 * refreshes the current number and state text and stores progress + 1 as the answer. The views
 * found in onPostCreateView must exist before either bind method runs.
 */
package com.ixlato.lib.forms.views;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhBaseSliderProperties;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

/**
 * Provide seekbar view (aka slider) to choose form answer question
 */
public class EntryFormSliderView extends BaseEntryFormQuestionView<DhBaseSliderProperties> implements SeekBar.OnSeekBarChangeListener {

    protected TextView mTvMaxState;
    protected TextView mTvMaxNumber;
    protected TextView mTvMinState;
    protected TextView mTvMinNumber;
    protected TextView mTvDash;
    protected TextView mTvCurrentNumber;
    protected TextView mTvCurrentState;
    protected SeekBar mSeekBar;

    /**
     * Color strings parsed with Color.parseColor; the first, middle and last entries drive the
     * gradient and the colors of the end numbers.
     */
    protected List<String> mColors;

    /**
     * One state label per seek bar position, looked up by progress in makeHintText, so it must
     * hold an entry for each position the seek bar can reach.
     */
    protected List<String> mTextValues;
    /**
     * Last progress reported by onProgressChanged.
     */
    protected int mValue;

    /**
     * Scale ends parsed from the high and low scale strings; either is -1 when its string is empty
     * or not a number.
     */
    protected int mMaxValue;
    protected int mMinValue;

    public EntryFormSliderView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        super(activity, answersSubject);
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(getViewLayoutId(), this, true);
        onPostCreateView();
    }

    protected int getViewLayoutId() {
        return R.layout.dh_form_entry_slider_view;
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_form_tv_question_text;
    }

    protected void onPostCreateView() {
        mSeekBar = (SeekBar) findViewById(R.id.dh_form_entry_slider_seek_bar);

        mTvCurrentState = (TextView) findViewById(R.id.dh_form_entry_slider_tv_current_state);
        mTvCurrentNumber = (TextView) findViewById(R.id.dh_form_entry_slider_tv_current_number);

        mTvMaxState = (TextView) findViewById(R.id.dh_form_entry_slider_tv_max_state);
        mTvMaxNumber = (TextView) findViewById(R.id.dh_form_entry_slider_tv_max_number);

        mTvMinState = (TextView) findViewById(R.id.dh_form_entry_slider_tv_min_state);
        mTvMinNumber = (TextView) findViewById(R.id.dh_form_entry_slider_tv_min_number);

        mTvDash = (TextView) findViewById(R.id.dh_form_entry_slider_tv_current_dash);
    }

    @Override
    public void bindProperties(DhBaseSliderProperties props) {
        mColors = props.getColors();
        mTextValues = props.getText();

        String maxValue = props.getHighScale();
        String minValue = props.getLowScale();

        mTvMaxNumber.setText(maxValue);
        mTvMinNumber.setText(minValue);

        mMaxValue = getIntValueFromString(props.getHighScale());
        mMinValue = getIntValueFromString(props.getLowScale());
        // Progress starts at 0, so the range is the difference: low 1 and high 5 give max 4, which
        // is five positions.
        mSeekBar.setMax(mMaxValue - mMinValue);

        // The end labels are wrapped by getEndStateStrings, so short words stay on the same line
        // as their neighbour.
        mTvMinState.setText(getEndStateStrings(mTextValues.get(0)));
        mTvMaxState.setText(getEndStateStrings(mTextValues.get(mTextValues.size() - 1)));

        String minColor = mColors.get(0);
        String maxColor = mColors.get(mColors.size() - 1);
        // Integer division picks the middle color: five colors use indices 0, 2 and 4, while four
        // colors use 0, 2 and 3.
        int normalIndex = mColors.size() / 2;
        String normalColor = mColors.get(normalIndex);

        int[] gradientColors = new int[]{Color.parseColor(minColor), Color.parseColor(normalColor), Color.parseColor(maxColor)};

        // create a new gradient color
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);

        gd.setCornerRadius(getResources().getDimension(R.dimen.dh_forms_slider_gradient_radius));

        // apply the gradient as the background layer of the seek bar progress drawable

        LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.dh_forms_slider_progress_drawable);
        layerDrawable.setDrawableByLayerId(android.R.id.background, gd);
        mSeekBar.setProgressDrawable(layerDrawable);

        // The end numbers take the same colors as the two ends of the gradient.
        mTvMaxNumber.setTextColor(Color.parseColor(maxColor));
        mTvMinNumber.setTextColor(Color.parseColor(minColor));
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
        // Detaching the listener keeps progress changes made before the delayed task runs from
        // writing an answer; both delayed branches attach it again.
        mSeekBar.setOnSeekBarChangeListener(null);

        final String answer = getPrimaryKeyAnswer();
        if (!DhUtils.isEmpty(answer)) {
            // progress is set after a short delay
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Answers are stored as the 1-based slider position, so "3" becomes progress
                    // 2. An answer of 0 or below, or one that does not parse, is no position and
                    // is shown like no answer.
                    int value = getSliderValueFromAnswer(answer);
                    if (value >= 0) {
                        mSeekBar.setOnSeekBarChangeListener(getSeekListener());
                        mSeekBar.setProgress(value);
                        // the seek bar keeps the progress within its scale, so the hint follows it
                        makeHintText(mSeekBar.getProgress());
                    } else {
                        setupDefaultPosition();
                    }
                }
            }, 20);
        } else {
            setupDefaultPosition();
        }
    }

    /**
     * Puts each word longer than two characters on a new line, keeping shorter
     * words together with the word that follows them
     *
     * @param str the source string
     * @return the modified string
     */
    public String getEndStateStrings(String str) {
        // Example: "Not at all good" gives "Not", "at all" and "good" on separate lines, while
        // "Very ok" stays on one line because a trailing short word is appended with a space
        // rather than a line break.
        String finalWord = "";
        str = str.trim();
        String[] splitStr = str.split("\\s+");
        String buf = null;
        for (int i = 0, len = splitStr.length; i < len; i++) {
            String word = splitStr[i];
            // Short words collect in buf until a longer word or the end of the input flushes them.
            if (word.length() <= 2) {
                buf = DhUtils.isEmpty(buf) ? word : (buf + " " + word);
                if (i != splitStr.length - 1) {
                    continue;
                }
                finalWord += " " + buf;
            } else if (DhUtils.isEmpty(buf) && i == 0) {
                finalWord += word;
            } else if (!DhUtils.isEmpty(buf)) {
                finalWord += "\n" + buf + " " + word;
            } else {
                finalWord += "\n" + word;
            }
            buf = null;
        }
        return finalWord.trim();
    }

    /**
     * Shows the state label for the position and the scale number, which is progress plus the low
     * value: with low 1, progress 2 shows 3.
     */
    protected void makeHintText(int progress) {
        mTvCurrentState.setText(mTextValues.get(progress));
        int value = progress + mMinValue;
        mTvCurrentNumber.setText(String.valueOf(value));
    }

    /**
     * Converts a 1-based stored answer to progress; "0" gives -1, and empty or unparseable input
     * gives -2.
     */
    private int getSliderValueFromAnswer(String answer) {
        return getIntValueFromString(answer) - 1;
    }

    /**
     * The stored answer is the 1-based position, independent of the low scale value.
     */
    private String getAnswerFromSlider() {
        return String.valueOf(mSeekBar.getProgress() + 1);
    }

    public void setupDefaultPosition() {
        DhBaseSliderProperties props = getProperties();
        // The default position is 1-based too; values of 0 or below clamp to progress 0, so
        // default 3 gives progress 2.
        final int defaultProgress = props.getDefaultPosition() - 1 < 0 ? 0 : props.getDefaultPosition() - 1;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mSeekBar.setOnSeekBarChangeListener(getSeekListener());

                // progress is changed twice so the final value is always applied
                mSeekBar.setProgress(1);
                mSeekBar.setProgress(defaultProgress);

                // the hint text is set in any case
                makeHintText(defaultProgress);
            }
        }, 20);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set in bindAnswers or setupDefaultPosition also
        // stores an answer.
        mValue = progress;

        makeHintText(progress);

        setAnswer(providePrimaryKeyAnswer(getAnswerFromSlider()));
    }

    /**
     * Returns -1 for empty or non-numeric text, the same result as a literal "-1".
     */
    public static int getIntValueFromString(String strValue) {
        try {
            if (!DhUtils.isEmpty(strValue)) {
                return Integer.parseInt(strValue);
            }
        } catch (NumberFormatException e) {
        }
        return -1;
    }

    /**
     * Both bind paths attach the listener through this method, so overriding it changes which
     * listener receives progress changes.
     */
    public SeekBar.OnSeekBarChangeListener getSeekListener() {
        return this;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}

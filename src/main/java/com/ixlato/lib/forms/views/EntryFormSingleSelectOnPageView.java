/*
 * A single-choice question whose options are listed directly on the page in a RecyclerView, with
 * the chosen row highlighted. bindProperties stores the option strings. bindAnswers then works out
 * the selected index, either from the saved answer or from the configured default position, which
 * it also saves, and builds a fresh adapter. Row taps reach onItemClick, which lets the adapter
 * toggle or move the selection and stores the resulting value, or null when the row was
 * deselected, as the primary-key answer. The nested adapter owns the selected index, and each view
 * holder animates its colours when it is rebound to the item it already shows.
 */
package com.ixlato.lib.forms.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhSingleSelectOnPageProperties;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

import timber.log.Timber;

public final class EntryFormSingleSelectOnPageView
        extends BaseEntryFormQuestionView<DhSingleSelectOnPageProperties>
        implements RecyclerItemClickSupport.OnItemClickListener {

    /**
     * Marks that no row is selected; no row position equals it, so onBindViewHolder then
     * highlights nothing.
     */
    private static final int UNSELECTED_INDEX = -1;

    public static final String TAG = "SingleSelectOnPageView";

    /**
     * Set by bindProperties, which must run before bindAnswers reads it.
     */
    private List<String> mValues;
    private SingleSelectAdapter mAdapter;
    private RecyclerView mRecyclerView;

    public EntryFormSingleSelectOnPageView(AppCompatActivity context,
                                           BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        super(context, answersSubject);
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_form_entry_select_on_page_view, this, true);

        mRecyclerView = findViewById(R.id.dh_form_entry_recycler);
        Context context = getContext();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DhDividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        // With no item animator, notifyItemChanged rebinds the existing view holder, so
        // ViewHolder.setup sees its previous item and runs its own colour animation instead of the
        // default change animation.
        mRecyclerView.setItemAnimator(null);
        // Row taps are delivered to onItemClick through this helper rather than through listeners
        // on each row.
        RecyclerItemClickSupport itemClickSupport = RecyclerItemClickSupport.addTo(mRecyclerView);
        itemClickSupport.setOnItemClickListener(this);
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_form_tv_question_text;
    }

    @Override
    public void bindProperties(DhSingleSelectOnPageProperties properties) {
        mValues = properties.getValues();
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
        // Only the primary-key answer is read; the answers map passed in is not used here.
        String answerVal = getPrimaryKeyAnswer();
        int selected;
        // if nothing currently selected - select the default position
        if (DhUtils.isEmpty(answerVal)) {
            // The default is saved as the answer as well as shown, e.g. default position 1 with
            // options ["A","B"] selects row 1 and stores "B".
            int defaultPos = getProperties().getDefaultPosition();
            selected = defaultPos;
            // A default position outside the list, including a negative one, makes get throw; the
            // error is logged and no row is selected.
            try {
                String answer = mValues.get(defaultPos);
                setAnswer(providePrimaryKeyAnswer(answer));
            } catch (Exception e) {
                Timber.e("Error default position out of bounds: " + defaultPos + " mValues.size: " + mValues.size());
                selected = UNSELECTED_INDEX;
            }
        } else {
            int foundSelection = UNSELECTED_INDEX;
            int numOptions = mValues.size();
            // Finds the first option equal to the answer; an answer not among the options leaves
            // no row selected, e.g. answer "C" with ["A","B"] gives UNSELECTED_INDEX.
            for (int i = 0; i < numOptions; i++) {
                String option = mValues.get(i);
                if (DhUtils.equals(answerVal, option)) {
                    foundSelection = i;
                    break;
                }
            }
            selected = foundSelection;
        }
        // A new adapter is built on every bind, so the selected index is taken afresh from the
        // answer each time.
        mAdapter = new SingleSelectAdapter(mActivity, selected);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addItems(mValues);
    }

    @Override
    public void onItemClick(RecyclerView parent, View child, int position, long itemId) {
        // The adapter settles the new selection first, and the saved answer is read back from it
        // so the two stay in step.
        mAdapter.setSelectedValue(position);
        String answerVal = mAdapter.getSelectedValue();
        setAnswer(providePrimaryKeyAnswer(answerVal));
    }

    /**
     * Holds the selected row position; getItem and inflater come from DhBaseRecyclerAdapter.
     */
    private static class SingleSelectAdapter extends DhBaseRecyclerAdapter<String, ViewHolder> {
        private int selectedValue;

        private SingleSelectAdapter(Context context, int selectedValue) {
            super(context);
            this.selectedValue = selectedValue;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.dh_form_entry_single_select_on_page_item_view,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String currentItem = getItem(position);
            holder.setup(currentItem, position == selectedValue);
        }

        public String getSelectedValue() {
            // Returns null when nothing is selected, and onItemClick saves that null as the
            // answer.
            if (selectedValue == UNSELECTED_INDEX) {
                return null;
            }
            return getItem(selectedValue);
        }

        /**
         * Tapping the selected row clears the selection and rebinds only that row; tapping another
         * row rebinds both it and the old row, then records it. E.g. selected 2, tap 2 gives
         * UNSELECTED_INDEX with row 2 rebound; selected 2, tap 4 rebinds rows 4 and 2 and selects
         * 4.
         */
        public void setSelectedValue(int position) {
            if (position == selectedValue && selectedValue != UNSELECTED_INDEX) {
                int tmp = selectedValue;
                selectedValue = UNSELECTED_INDEX;
                notifyItemChanged(tmp);
            } else {
                // The notifications only schedule rebinds, so assigning selectedValue after them
                // still lets the rows bind against the new value.
                notifyItemChanged(position);
                notifyItemChanged(selectedValue);
                selectedValue = position;
            }
        }
    }

    /**
     * Colours are resolved from resources once per holder, not on every bind.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv;
        private ImageView ivCheck;

        private final int selectedBackground;
        private final int unselectedBackground;

        private final int selectedTextColor;
        private final int unselectedTextColor;

        private static final int ANIMATION_DURATION = 250;

        /**
         * The item this holder last showed, null before its first setup; it tells a rebind of the
         * same row apart from recycling onto a different item.
         */
        private String currentItem;

        private ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.dh_form_entry_single_select_on_page_item_tv_name);
            ivCheck = itemView.findViewById(R.id.dh_form_entry_single_select_on_page_item_iv_check);
            Context context = itemView.getContext();
            selectedBackground = ContextCompat.getColor(context, R.color.dh_color_primary);
            unselectedBackground = ContextCompat.getColor(context, R.color.dh_color_background);
            selectedTextColor = ContextCompat.getColor(context, R.color.dh_text_color_primary_inverse);
            unselectedTextColor = ContextCompat.getColor(context, R.color.dh_text_color_primary);
        }

        public void setup(String currentItem, boolean isSelected) {
            tv.setText(currentItem);
            int desiredBackgroundColor = (isSelected) ? selectedBackground : unselectedBackground;
            int desiredTextColor = (isSelected) ? selectedTextColor : unselectedTextColor;
            // Start colours are those of the opposite state, so an animation always runs from the
            // other state to the wanted one.
            int startBackground = (isSelected) ? unselectedBackground : selectedBackground;
            int startTextColor = (isSelected) ? unselectedTextColor : selectedTextColor;
            // Animates only when the holder is rebound to the same non-empty item, as after
            // notifyItemChanged; a holder showing a new item gets its final colours at once.
            if (!DhUtils.isEmpty(this.currentItem) && DhUtils.equals(this.currentItem, currentItem)) {
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startBackground, desiredBackgroundColor);
                colorAnimation.setDuration(ANIMATION_DURATION); // milliseconds
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        itemView.setBackgroundColor((int) animator.getAnimatedValue());
                    }
                });
                colorAnimation.start();

                ValueAnimator textColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startTextColor, desiredTextColor);
                textColorAnimation.setDuration(ANIMATION_DURATION); // milliseconds
                textColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        tv.setTextColor((int) animator.getAnimatedValue());
                    }
                });
                textColorAnimation.start();
            } else {
                tv.setTextColor(desiredTextColor);
                itemView.setBackgroundColor(desiredBackgroundColor);
            }
            // The check icon is shown only on the selected row; View.INVISIBLE is passed for the
            // hidden state, which keeps its layout space.
            DhUtils.setViewVisibility(ivCheck, isSelected, View.INVISIBLE);
            // Recorded after drawing so the next setup compares against this item.
            this.currentItem = currentItem;
        }
    }
}

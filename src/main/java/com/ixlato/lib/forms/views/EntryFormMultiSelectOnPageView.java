/*
 * Shows a multi-select question as an inline list where tapping a row toggles that option and
 * immediately saves the whole selection. bindProperties builds a fresh adapter from the option
 * values. bindAnswers parses the stored JSON string array into the adapter's selection set. Each
 * click toggles one item, re-serializes the set and passes it to setAnswer. Selection is tracked
 * by option text rather than position, in a LinkedHashSet that keeps the order in which options
 * were chosen. Each row's ViewHolder remembers the item it last showed, so rebinding the same item
 * after a toggle fades its colours and check icons instead of switching them at once.
 */
package com.ixlato.lib.forms.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.DhMultiSelectionListener;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhMultiSelectOnPageProperties;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Registered as the RecyclerView's item click listener in createView, so taps arrive at
 * onItemClick with the adapter position.
 */
public final class EntryFormMultiSelectOnPageView extends BaseEntryFormQuestionView<DhMultiSelectOnPageProperties> implements RecyclerItemClickSupport.OnItemClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Replaced on every bindProperties call; bindAnswers and onItemClick dereference it, so they
     * rely on bindProperties having run first.
     */
    private MultiSelectAdapter mAdapter;

    public EntryFormMultiSelectOnPageView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> formsBehaviorSubject) {
        super(activity, formsBehaviorSubject);
    }

    @Override
    public void createView(LayoutInflater layoutInflater) {
        layoutInflater.inflate(R.layout.dh_form_entry_select_on_page_view, this, true);

        mRecyclerView = findViewById(R.id.dh_form_entry_recycler);
        Context context = getContext();

        // CONFIG: RecyclerView
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DhDividerItemDecoration(context, DhDividerItemDecoration.VERTICAL_LIST));
        // With no item animator, notifyItemChanged rebinds the existing holder in place, so
        // ViewHolder.setup sees its previous item and plays its own colour and check animations.
        mRecyclerView.setItemAnimator(null); // no animations

        // Clicks are routed through RecyclerItemClickSupport to onItemClick rather than through
        // listeners set inside the adapter.
        RecyclerItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(this);
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_form_tv_question_text;
    }

    @Override
    public void bindProperties(DhMultiSelectOnPageProperties properties) {
        mAdapter = new MultiSelectAdapter(mActivity);
        // A new adapter starts with an empty selection set, so selections must be applied again by
        // bindAnswers after this.
        mRecyclerView.setAdapter(mAdapter); // always reset the adapter
        mAdapter.addItems(properties.getValues());
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answer) {
        // The answer is stored as a JSON string array such as ["Red","Blue"], which is turned into
        // a list that replaces the adapter's current selection.
        String entireAnswer = getPrimaryKeyAnswer();
        ArrayList<String> selections = DhFormUtils.convertJsonStringArrayToList(entireAnswer);
        mAdapter.setSelections(selections, true);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
        // Toggles by the item text at this position, then saves the set in selection order;
        // choosing A, then C, then tapping A again leaves an answer holding only C.
        mAdapter.toggleSelection(position);
        String answer = DhFormUtils.convertStringListToJsonStringArray(mAdapter.getSelectedItems());
        setAnswer(providePrimaryKeyAnswer(answer));
    }

    /**
     * Adapter whose selection state lives in selectionsSet, keyed by option text, so rows with the
     * same text share one state and the state does not depend on positions.
     */
    private static class MultiSelectAdapter extends DhBaseRecyclerAdapter<String, ViewHolder> implements DhMultiSelectionListener {

        /**
         * Insertion order is kept, so getSelectedItems returns options in the order they were
         * first selected, and adding a value already present leaves it in its original place.
         */
        private LinkedHashSet<String> selectionsSet = new LinkedHashSet<>();

        private MultiSelectAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.dh_form_entry_mutli_select_on_page_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            String currentItem = getItem(position);
            // Selection is looked up by the item's text at bind time, so notifyItemChanged or
            // notifyDataSetChanged is enough to redraw a changed state.
            holder.setup(currentItem, selectionsSet.contains(currentItem));
        }

        @Override
        public void clearSelection() {
            selectionsSet.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getSelectedItemCount() {
            return selectionsSet.size();
        }

        @Override
        public ArrayList<String> getSelectedItems() {
            // A new list each call, so callers can change it without touching the selection set.
            return new ArrayList<>(selectionsSet);
        }

        @Override
        public void toggleSelection(int position) {
            String item = getItem(position);
            if (selectionsSet.contains(item)) {
                selectionsSet.remove(item);
            } else {
                selectionsSet.add(item);
            }
            // Only this row is rebound, which lets its ViewHolder see the same item again and
            // animate the change.
            notifyItemChanged(position);
        }

        /**
         * Replaces rather than merges: the set is cleared first, an empty list leaves nothing
         * selected, and duplicate entries collapse into one.
         */
        public void setSelections(List<String> selections, boolean isNotify) {
            selectionsSet.clear();
            if (!DhUtils.isEmpty(selections)) {
                selectionsSet.addAll(selections);
            }
            // With isNotify false the visible rows keep showing the old state until something else
            // rebinds them.
            if (isNotify) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Row view that paints selected or unselected colours and switches between a grey box and a
     * white box with a check mark.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        private static final int ANIMATION_DURATION = 250;
        /**
         * The check mark fades over 500 ms, twice the 250 ms used for the box icons and the colour
         * changes.
         */
        private static final int ANIMATION_DURATION_VIEW = 2 * ANIMATION_DURATION;
        /**
         * Colours are resolved once per holder, so setup does no resource lookups while binding.
         */
        private final int selectedBackground;
        private final int unselectedBackground;
        private final int selectedTextColor;
        private final int unselectedTextColor;
        /**
         * One show and one hide animation serve both box icons; setup assigns each to the white or
         * grey box according to the new state.
         */
        private final AlphaAnimation showAnimation;
        private final AlphaAnimation hideAnimation;
        private final AlphaAnimation showAnimationCheck;
        private final AlphaAnimation hideAnimationCheck;
        private TextView tv;
        private ImageView ivCheck;
        private ImageView ivBoxWhite;
        private ImageView ivBoxGrey;
        /**
         * Item text from the previous setup call; null until the first bind, and used to tell a
         * toggle of the same row from a fresh or recycled bind.
         */
        private String currentItem;

        private ViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.dh_form_entry_multi_select_on_page_item_tv_name);
            ivCheck = view.findViewById(R.id.dh_form_entry_multi_select_on_page_item_iv_check);
            ivBoxWhite = view.findViewById(R.id.dh_form_entry_multi_select_on_page_item_iv_box_white);
            ivBoxGrey = view.findViewById(R.id.dh_form_entry_multi_select_on_page_item_iv_box_grey);

            Context context = view.getContext();
            selectedBackground = ContextCompat.getColor(context, R.color.dh_color_primary);
            unselectedBackground = ContextCompat.getColor(context, R.color.dh_color_background);
            selectedTextColor = ContextCompat.getColor(context, R.color.dh_text_color_primary_inverse);
            unselectedTextColor = ContextCompat.getColor(context, R.color.dh_text_color_primary);

            showAnimation = new AlphaAnimation(0f, 1f);
            showAnimation.setDuration(ANIMATION_DURATION);
            hideAnimation = new AlphaAnimation(1f, 0f);
            hideAnimation.setDuration(ANIMATION_DURATION);

            showAnimationCheck = new AlphaAnimation(0f, 1f);
            showAnimationCheck.setDuration(ANIMATION_DURATION_VIEW);
            hideAnimationCheck = new AlphaAnimation(1f, 0f);
            hideAnimationCheck.setDuration(ANIMATION_DURATION_VIEW);
        }

        public void setup(String item, boolean isSelected) {
            tv.setText(item);
            // two and three are the target background and text colours for the new state; one and
            // two1 are the opposite state's colours, used as animation start points.
            int two = isSelected ? selectedBackground : unselectedBackground;
            int three = isSelected ? selectedTextColor : unselectedTextColor;

            int one = isSelected ? unselectedBackground : selectedBackground;
            int two1 = isSelected ? unselectedTextColor : selectedTextColor;

            // Animate only when the same item is rebound with a changed selection
            if (!DhUtils.isEmpty(currentItem) && DhUtils.equals(currentItem, item)) {
                // Example: selecting a row fades its background from dh_color_background to
                // dh_color_primary over 250 ms while the text moves from the primary to the
                // inverse text colour.
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                        one,
                        two
                );
                colorAnimation.setDuration(ANIMATION_DURATION);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        itemView.setBackgroundColor((Integer) animator.getAnimatedValue());
                    }
                });
                colorAnimation.start();

                ValueAnimator colorAnimation2 = ValueAnimator.ofObject(new ArgbEvaluator(),
                        two1,
                        three
                );
                colorAnimation2.setDuration(ANIMATION_DURATION);
                colorAnimation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        tv.setTextColor((Integer) animator.getAnimatedValue());
                    }
                });
                colorAnimation2.start();

                // CHECK BUTTONS
                if (isSelected) {
                    // When selected, the check and white box fade in and the grey box fades out;
                    // deselecting plays the reverse.
                    ivCheck.setAnimation(showAnimationCheck);
                    ivBoxWhite.setAnimation(showAnimation);
                    ivBoxGrey.setAnimation(hideAnimation);
                } else {
                    ivCheck.setAnimation(hideAnimationCheck);
                    ivBoxWhite.setAnimation(hideAnimation);
                    ivBoxGrey.setAnimation(showAnimation);
                }
                showAnimation.start();
                hideAnimation.start();
                if (isSelected) {
                    showAnimationCheck.start();
                } else {
                    hideAnimationCheck.start();
                }
            } else {
                // First bind, or a recycled holder now showing a different item: colours are
                // applied directly with no animation.
                tv.setTextColor(three);
                itemView.setBackgroundColor(two);
            }

            // Final visibility is always set from isSelected, with View.INVISIBLE given for the
            // hidden case, whether or not an animation ran.
            DhUtils.setViewVisibility(ivCheck, isSelected, View.INVISIBLE);
            DhUtils.setViewVisibility(ivBoxGrey, !isSelected, View.INVISIBLE);
            DhUtils.setViewVisibility(ivBoxWhite, isSelected, View.INVISIBLE);

            // Recorded last so the next bind can compare the new item against it.
            currentItem = item;
        }
    }
}

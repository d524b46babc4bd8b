/*
 * A horizontal row whose children come from its layout and are all MmPillDisplayViews.
 * setupAsShapes or setupAsColors binds a pill list to the children in order, puts each child into
 * selector mode and wires clicks. A click selects that child alone and then reports the row and
 * the pill to the listener. In shape mode, children that are not selected are reset to the default
 * pill colour. Helpers select by colour or shape type and report the selected index or view.
 */
package com.ixlato.lib.medicine.ui.pill;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.models.IPill;

import java.util.List;

import timber.log.Timber;

public class MmPillRowView extends LinearLayout {
    private OnPillSelectedInterface mListener;
    /**
     * This is set only by setupAsShapes and makes toggleSelectedByIndex repaint unselected pills
     * in the default colour.
     */
    private boolean mIsPill;

    public MmPillRowView(Context context) {
        super(context);
        build();
    }

    public MmPillRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public MmPillRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.mm_pill_row_view, this, true);
        rootView.setLayoutParams(
                new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setListener(OnPillSelectedInterface listener) {
        mListener = listener;
    }

    public void setupAsShapes(OnPillSelectedInterface listener, @NonNull List<IPill> pills) {
        mIsPill = true;
        setListener(listener);
        setupRows(this, pills);
    }

    public void setupAsColors(OnPillSelectedInterface listener, @NonNull List<IPill> pills) {
        setListener(listener);
        setupRows(this, pills);
    }

    /**
     * Every child is cast to MmPillDisplayView. Children past the end of the list become selectors
     * with no pill and no click listener, and pills past the child count are dropped. For example,
     * 5 children with 2 pills leaves children 2 to 4 empty.
     */
    private void setupRows(LinearLayout linearLayout, @NonNull List<IPill> pills) {
        int childCount = linearLayout.getChildCount();
        int upTo = pills.size();

        for (int i = 0; i < childCount; i++) {
            MmPillDisplayView displayView = (MmPillDisplayView) linearLayout.getChildAt(i);
            displayView.setupAsSelector(true);

            if (i < upTo) {
                displayView.setup(pills.get(i));
                setRowItemClickListener(i, displayView);
            }
        }
    }

    private void setRowItemClickListener(final int index, final MmPillDisplayView displayView) {
        displayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is updated before the listener runs, so the listener reads the new
                // state when it queries getSelectedDisplayView.
                toggleSelectedByIndex(index);

                if (mListener != null) {
                    if (displayView.getPill() != null) {
                        mListener.onPillSelected(getRowView(), displayView.getPill());
                    } else {
                        Timber.e("ERROR pill: " + displayView.getPill());
                    }
                } else {
                    Timber.e("ERROR mListener not set");
                }
            }
        });
    }

    private void toggleSelectedByIndex(int index) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            MmPillDisplayView displayView = (MmPillDisplayView) getChildAt(i);
            // Children without a pill are skipped, so they can never become selected.
            if (displayView.getPill() == null) {
                continue;
            }

            if (index == i) {
                displayView.setSelected(true);
            } else {
                displayView.setSelected(false);
            }

            // check to color the pill
            if (mIsPill && !displayView.isSelected()) {
                // if not selected then set to default colors
                displayView.setColorRes(R.color.mm_color_pill_default);
            }
        }
    }

    public void unToggledAll() {
        // No child has index -1, so every bound child is deselected. In shape rows they are also
        // reset to the default colour.
        toggleSelectedByIndex(-1);
    }

    public void toggleSelectedByColor(int color) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            MmPillDisplayView displayView = (MmPillDisplayView) getChildAt(i);
            IPill pill = displayView.getPill();
            // Colours are compared as exact ints and the first match is selected. If nothing
            // matches, the current selection is left unchanged.
            if (pill != null && pill.getColor() == color) {
                toggleSelectedByIndex(i);
                break;
            }
        }
    }

    public void toggleSelectedByShape(String shapeType) {
        // A null or empty shape type leaves the selection unchanged.
        if (TextUtils.isEmpty(shapeType)) {
            return;
        }

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            MmPillDisplayView displayView = (MmPillDisplayView) getChildAt(i);
            if (displayView.getPill() == null) {
                continue;
            }
            // TextUtils.equals handles null, so a pill with no shape type simply fails to match.
            if (TextUtils.equals(displayView.getPill().getShapeType(), shapeType)) {
                toggleSelectedByIndex(i);
                break;
            }
        }
    }

    public int getSelectedIndex() {
        // Returns -1 when nothing is selected; otherwise it returns the first selected child.
        int selectedIndex = -1;
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            MmPillDisplayView displayView = (MmPillDisplayView) getChildAt(i);
            if (displayView.isSelected()) {
                selectedIndex = i;
                break;
            }
        }

        return selectedIndex;
    }

    public MmPillDisplayView getDisplayViewByIndex(int index) {
        // The index is not checked, and getChildAt returns null when it is out of range, such as
        // -1.
        return (MmPillDisplayView) getChildAt(index);
    }

    public MmPillDisplayView getSelectedDisplayView() {
        MmPillDisplayView displayView = null;

        // getSelectedIndex scans the row once here and again inside the if, and the index it
        // returns is never -1 at that point.
        if (hasSelectedItem()) {
            int index = getSelectedIndex();
            displayView = getDisplayViewByIndex(index);
        }

        return displayView;
    }

    public boolean hasSelectedItem() {
        int index = getSelectedIndex();
        return index >= 0;
    }

    private MmPillRowView getRowView() {
        return this;
    }
}

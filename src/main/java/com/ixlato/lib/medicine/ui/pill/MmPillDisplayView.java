/*
 * Shows one pill image with a selection dot, in one of two modes chosen by setupAsSelector.
 * Selector mode gives the view a touch foreground and padding, and shows the dot only while
 * selected. Display mode removes the foreground, padding and dot. Selection can only change in
 * selector mode. Colour changes are written into the held IPill and then redrawn through setup.
 */
package com.ixlato.lib.medicine.ui.pill;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.ui.ForegroundLinearLayout;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.models.IPill;

import timber.log.Timber;

/**
 * You can either ToggledSelected states (like a set of radio buttons) or display a set of pills
 */
public class MmPillDisplayView extends ForegroundLinearLayout {
    private ImageView mIvPill;
    private ImageView mIvDot;

    private boolean mIsSelector;
    private boolean mIsSelected;
    private IPill mPill;

    public MmPillDisplayView(Context context) {
        super(context);
        build();
    }

    public MmPillDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public MmPillDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        LayoutInflater.from(getContext()).inflate(R.layout.mm_pill_display_view, this, true);
        setOrientation(LinearLayout.VERTICAL);

        mIvPill = findViewById(R.id.mmPillDisplayViewIvPill);
        mIvDot = findViewById(R.id.mmPillDisplayViewIvSelectedDot);
    }

    public void setupAsSelector(boolean isSelector) {
        mIsSelector = isSelector;
        Resources res = getResources();
        if (mIsSelector) {
            // INVISIBLE rather than GONE keeps the dot's space in the layout, so selecting an item
            // does not shift the pill image.
            mIvDot.setVisibility(INVISIBLE);
            setForeground(DhUtils.getDrawableFromAttrs(getContext(), R.attr.selectableItemBackground));

            // setup the padding and dimensions for the pill selector UI
            int height = res.getDimensionPixelOffset(R.dimen.mm_pill_display_height_selector);
            setMinimumHeight(height);

            int padding = res.getDimensionPixelOffset(R.dimen.dh_padding_small);
            mIvDot.setPadding(padding, padding, padding, padding);
            mIvPill.setPadding(padding, padding, padding, padding);
        } else {
            setForeground(null);
            mIvDot.setVisibility(GONE);

            // setup the padding and dimensions for the pill display UI
            int height = res.getDimensionPixelOffset(R.dimen.dh_default_touch_target);
            setMinimumHeight(height);

            mIvDot.setPadding(0, 0, 0, 0);
            mIvPill.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        // In display mode the call is ignored and mIsSelected keeps its earlier value.
        if (!mIsSelector) {
            return;
        }

        mIsSelected = isSelected;
        if (mIsSelected) {
            mIvDot.setVisibility(VISIBLE);

        } else {
            mIvDot.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean isSelected() {
        // Both flags are checked, so a view switched back to display mode reports false even if it
        // was selected before.
        return mIsSelected && mIsSelector;
    }

    public void setup(IPill pill) {
        mPill = pill;
        // A null pill is still stored, so getPill returns null and rows treat the slot as empty.
        // The old image is left as it was.
        if (pill == null) {
            Timber.d("ERROR pill: null");
            return;
        }
        // The image is rebuilt from the pill on every call, and setColorInt depends on this to
        // show a new colour.
        mIvPill.setImageDrawable(mPill.getShape(getContext()));
    }

    public void setColorRes(int colorRes) {
        // Converts a colour resource id into an ARGB int before applying it.
        setColorInt(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setColorInt(int color) {
        // This changes the held pill object itself, so every holder of the same IPill sees the new
        // colour. A pill must have been set through setup first.
        mPill.setColor(color);
        setup(mPill);
    }

    public IPill getPill() {
        return mPill;
    }
}

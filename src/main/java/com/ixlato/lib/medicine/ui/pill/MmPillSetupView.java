/*
 * Builds a pill picker from three rows: two shape rows that act as one group, and one colour row.
 * Picking a colour paints whichever shape is selected. Picking a shape clears the other shape row
 * and paints the new shape with the selected colour. setSelectedPill pre-selects the rows from an
 * existing pill. isValid requires a colour and then a shape. getSelectedPill returns the selected
 * shape pill, which carries the chosen colour.
 */
package com.ixlato.lib.medicine.ui.pill;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.models.DisplayPill;
import com.ixlato.lib.medicine.models.IPill;

import java.util.ArrayList;
import java.util.List;

public class MmPillSetupView extends LinearLayout implements OnPillSelectedInterface {
    private MmPillRowView mRowShape1;
    private MmPillRowView mRowShape2;
    private MmPillRowView mRowColor;
    private TextView mTvShapeHint;
    private TextView mTvColorHint;

    public MmPillSetupView(Context context) {
        super(context);
        build();
    }

    public MmPillSetupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public MmPillSetupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        LayoutInflater.from(getContext()).inflate(R.layout.mm_pill_setup_view, this, true);
        setOrientation(VERTICAL);

        mRowShape1 = findViewById(R.id.mmPillSetupViewMmPillRowViewShape1);
        mRowShape2 = findViewById(R.id.mmPillSetupViewMmPillRowViewShape2);
        mRowColor = findViewById(R.id.mmPillSetupViewMmPillRowViewColor);

        mTvShapeHint = findViewById(R.id.mmPillSetupViewTvShapeHint);
        mTvColorHint = findViewById(R.id.mmPillSetupViewTvColorHint);

        // This view is the listener for all three rows, and onPillSelected tells the rows apart.
        mRowShape1.setupAsShapes(this, getShapePillsRow1());
        mRowShape2.setupAsShapes(this, getShapePillsRow2());

        mRowColor.setupAsColors(this, getColorPills());
    }

    ////////////////////
    // Factory Methods
    ////////////////////
    private List<IPill> getShapePillsRow1() {
        List<IPill> list = new ArrayList<>();
        // Shape pills start in the default colour. The colour row's pills each carry their own
        // colour, which is the value copied onto shapes.
        list.add(new DisplayPill(getContext(), R.color.mm_color_pill_default, R.drawable.mm_ic_medications_oval));
        list.add(new DisplayPill(getContext(), R.color.mm_color_pill_default, R.drawable.mm_ic_medications_circle));
        list.add(new DisplayPill(getContext(), R.color.mm_color_pill_default, R.drawable.mm_ic_medications_hex));
        list.add(new DisplayPill(getContext(), R.color.mm_color_pill_default, R.drawable.mm_ic_medications_capsule_total));
        list.add(new DisplayPill(getContext(), R.color.mm_color_pill_default, R.drawable.mm_ic_medications_square));

        return list;
    }

    private List<IPill> getShapePillsRow2() {
        List<IPill> list = new ArrayList<>();
        list.add(new DisplayPill(getContext(), R.color.mm_color_pill_default, R.drawable.mm_ic_medications_injection));
        list.add(new DisplayPill(getContext(), R.color.mm_color_pill_default, R.drawable.mm_ic_medications_liquid_total));

        return list;
    }

    private List<IPill> getColorPills() {
        List<IPill> list = new ArrayList<>();
        list.add(new DisplayPill(getContext(), R.color.mm_color_pill_white, R.drawable.mm_ic_medications_circle_whi));
        list.add(new DisplayPill(getContext(), R.color.mm_color_pill_pale_red, R.drawable.mm_ic_medications_circle));
        list.add(new DisplayPill(getContext(), R.color.mm_color_pill_pale_yellow, R.drawable.mm_ic_medications_circle));
        list.add(new DisplayPill(getContext(), R.color.mm_color_pill_pale_blue, R.drawable.mm_ic_medications_circle));
        list.add(new DisplayPill(getContext(), R.color.mm_color_pill_pale_orange, R.drawable.mm_ic_medications_circle));

        return list;
    }

    @Override
    public void onPillSelected(MmPillRowView view, IPill pill) {
        // The colour row is matched by its view id, and the two shape rows by reference.
        if (view.getId() == R.id.mmPillSetupViewMmPillRowViewColor) {
            colorShapeFromColorSelection(pill);
        }
        else if (view == mRowShape1) {
            // Clearing the other shape row keeps at most one shape selected across both rows.
            mRowShape2.unToggledAll();
            colorShapeFromShapeSelection(mRowShape1, pill);
        }
        else if (view == mRowShape2) {
            mRowShape1.unToggledAll();
            colorShapeFromShapeSelection(mRowShape2, pill);
        }
    }

    private void colorShapeFromColorSelection(IPill pill) {
        MmPillDisplayView displayView = mRowShape1.getSelectedDisplayView();
        if (displayView != null) {
            IPill shapePill = displayView.getPill();
            // This changes the shape pill object itself. The same view is fetched again and set up
            // with it, which redraws it in the new colour.
            shapePill.setColor(pill.getColor());
            displayView = mRowShape1.getDisplayViewByIndex(mRowShape1.getSelectedIndex());
            displayView.setup(shapePill);

        }
        // Both shape rows are checked, and after onPillSelected at most one of them has a
        // selection.
        displayView = mRowShape2.getSelectedDisplayView();
        if (displayView != null) {
            IPill shapePill = displayView.getPill();
            shapePill.setColor(pill.getColor());
            displayView = mRowShape2.getDisplayViewByIndex(mRowShape2.getSelectedIndex());
            displayView.setup(shapePill);
        }
    }

    private void colorShapeFromShapeSelection(MmPillRowView rowView, IPill pill) {
        MmPillDisplayView displayView = mRowColor.getSelectedDisplayView();
        if (displayView != null) {
            IPill colorPill = displayView.getPill();
            // If no colour is selected, the tapped shape keeps whatever colour it already had.
            pill.setColor(colorPill.getColor());
            displayView = rowView.getDisplayViewByIndex(rowView.getSelectedIndex());
            displayView.setup(pill);

        }
    }

    public void setSelectedPill(IPill pill) {
        if (pill != null) {
            // No matching colour or shape leaves that row's current selection as it was.
            mRowColor.toggleSelectedByColor(pill.getColor());
            mRowShape1.toggleSelectedByShape(pill.getShapeType());
            mRowShape2.toggleSelectedByShape(pill.getShapeType());

            // colorize the selected shape with the pill's color
            colorShapeFromColorSelection(pill);
        }
        else {
            mRowColor.unToggledAll();
            mRowShape1.unToggledAll();
            mRowShape2.unToggledAll();
        }
    }

    public boolean isValid(boolean showErrors) {
        boolean validState = true;

        // Colour is checked first, so the shape error appears only once a colour is chosen. Either
        // failure returns false.
        if (!mRowColor.hasSelectedItem()) {
            if (showErrors) {
                Toast.makeText(getContext(), R.string.mm_setup_pill_error_color, Toast.LENGTH_SHORT).show();
                Resources res = getResources();
                DhUtils.performShakeOnView(mRowColor, res.getDimensionPixelOffset(R.dimen.mm_view_shake_delta));
            }
            validState = false;
        }

        else if (!(mRowShape1.hasSelectedItem() || mRowShape2.hasSelectedItem())) {
            if (showErrors) {
                Toast.makeText(getContext(), R.string.mm_setup_pill_error_shape, Toast.LENGTH_SHORT).show();
                Resources res = getResources();
                int shakeDelta = res.getDimensionPixelOffset(R.dimen.mm_view_shake_delta);
                // Both shape rows shake because the shape could be chosen in either one.
                DhUtils.performShakeOnView(mRowShape1, shakeDelta);
                DhUtils.performShakeOnView(mRowShape2, shakeDelta);
            }
            validState = false;
        }

        return validState;
    }

    public String getSelectedShapeType() {
        MmPillDisplayView pd1 = mRowShape1.getSelectedDisplayView();
        MmPillDisplayView pd2 = mRowShape2.getSelectedDisplayView();
        // Row 1 is checked first, but normally only one row holds a selection.
        if (pd1 != null) {
            return pd1.getPill().getShapeType();
        }
        else if (pd2 != null) {
            return pd2.getPill().getShapeType();
        }
        else {
            return null;
        }
    }

    public Integer getSelectedColor() {
        MmPillDisplayView pd1 = mRowColor.getSelectedDisplayView();
        if (pd1 != null) {
            // Boxed to Integer so that null can mean no colour is selected.
            return pd1.getPill().getColor();
        }
        return null;
    }

    public IPill getSelectedPill() {
        MmPillDisplayView pd1 = mRowShape1.getSelectedDisplayView();
        MmPillDisplayView pd2 = mRowShape2.getSelectedDisplayView();
        if (pd1 != null) {
            // The returned object is the same pill instance held by the display view, with its
            // colour already applied, and the fragment passes it straight to its host.
            return pd1.getPill();
        }
        else if (pd2 != null) {
            return pd2.getPill();

        } else {
            return null;
        }
    }

    public MmPillRowView getRowShape1() {
        return mRowShape1;
    }

    public MmPillRowView getRowShape2() {
        return mRowShape2;
    }

    public MmPillRowView getRowColor() {
        return mRowColor;
    }
}

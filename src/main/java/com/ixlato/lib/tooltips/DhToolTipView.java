/*
 * Builds a RelativeLayout that inflates a tooltip layout holding a body TextView and six triangle
 * pointer views, and shows at most one pointer, chosen by a Gravity-based tip position. Text and
 * position can come from XML attributes, which initAttrs reads before build applies them, or they
 * can be set later through setBodyText and setTipPosition. setPrimaryColor and setDefaultColor
 * change the body background and the pointer color together. Builder creates the view in code, and
 * BuilderPopup wraps a view in a wrap-content PopupWindow and shows it at an anchor or a window
 * location with pixel offsets.
 */
package com.ixlato.lib.tooltips;

import com.ixlato.lib.tooltips.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import com.ixlato.lib.component.utils.DhUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Tooltip view with a triangle pointer.
 */

public class DhToolTipView extends RelativeLayout {

    public static final String TAG = "DhToolTipView";

    /**
     * build fills these from the inflated layout during construction, and every setter below
     * depends on them being set.
     */
    private TextView mTvBody;
    private TriangleViewBottom mBottomRight, mBottomLeft, mBottomCenter;
    private TriangleViewTop mTopRight, mTopLeft, mTopCenter;

    /**
     * These hold the XML attribute values between initAttrs and build. setTipPosition also updates
     * mTipPosition.
     */
    private CharSequence mBodyStr;
    private int mTipPosition = Gravity.CENTER;

    public DhToolTipView(Context context) {
        super(context);
        build();
    }

    public DhToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Attributes must be read before build, because build applies mBodyStr and mTipPosition to
        // the freshly inflated children.
        initAttrs(attrs, 0);
        build();
    }

    public DhToolTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs, defStyleAttr);
        build();
    }

    private void build() {
        // attachToRoot true adds the inflated children directly to this layout, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext())
                .inflate(R.layout.tooltips_view, this, true);

        mTvBody = findViewById(R.id.tooltipsViewTvBody);
        mBottomLeft = findViewById(R.id.tooltipsViewTriangleViewBottomLeft);
        mBottomCenter = findViewById(R.id.tooltipsViewTriangleViewBottomCenter);
        mBottomRight = findViewById(R.id.tooltipsViewTriangleViewBottomRight);
        mTopLeft = findViewById(R.id.tooltipsViewTriangleViewTopLeft);
        mTopCenter = findViewById(R.id.tooltipsViewTriangleViewTopCenter);
        mTopRight = findViewById(R.id.tooltipsViewTriangleViewTopRight);

        // An empty or missing android:text leaves whatever text the layout itself declares.
        if (!DhUtils.isEmpty(mBodyStr))
            setBodyText(mBodyStr);

        // This always runs, so a view with no gravity attribute gets Gravity.CENTER, which falls
        // to the default case and hides all six pointers.
        setupTip(mTipPosition);

        // The same horizontal and vertical resource values go on both sides, replacing any padding
        // the super constructor took from XML.
        setPadding(
                getResources().getDimensionPixelOffset(R.dimen.tooltips_external_padding_horizontal),
                getResources().getDimensionPixelOffset(R.dimen.tooltips_external_padding_vertical),
                getResources().getDimensionPixelOffset(R.dimen.tooltips_external_padding_horizontal),
                getResources().getDimensionPixelOffset(R.dimen.tooltips_external_padding_vertical));
    }

    public void beginAnimation() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.tooltips_animation_left_slide_in));
    }

    private void initAttrs(AttributeSet attrs, int defStyleAttr) {
        // With defStyleRes 0, values come only from attrs and the theme style referenced by
        // defStyleAttr. The TypedArray is recycled right after reading because it is pooled.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.tooltips_stylable, defStyleAttr, 0);
        mBodyStr = array.getString(R.styleable.tooltips_stylable_android_text);
        mTipPosition = array.getInt(R.styleable.tooltips_stylable_android_gravity, Gravity.CENTER);
        array.recycle();
    }

    public void setBodyText(CharSequence text) {
        mTvBody.setText(text);
    }

    public void setBodyText(@StringRes int resId) {
        mTvBody.setText(resId);
    }

    public TextView getTvBody() {
        return mTvBody;
    }

    public void setPrimaryColor() {

        mTvBody.setBackgroundResource(R.drawable.tooltips_body_background_primary);

        // This is a color resource id, not a resolved color; each triangle resolves it through
        // ContextCompat.
        int color = R.color.dh_color_primary;

        mBottomRight.setTriangleViewColor(color);
        mBottomLeft.setTriangleViewColor(color);
        mBottomCenter.setTriangleViewColor(color);

        mTopRight.setTriangleViewColor(color);
        mTopLeft.setTriangleViewColor(color);
        mTopCenter.setTriangleViewColor(color);
    }

    public void setDefaultColor() {
        mTvBody.setBackgroundResource(R.drawable.tooltips_body_background);

        // Mirrors setPrimaryColor, but uses the default body background and the dark color.
        int color = R.color.dh_color_primary_dark;

        mBottomRight.setTriangleViewColor(color);
        mBottomLeft.setTriangleViewColor(color);
        mBottomCenter.setTriangleViewColor(color);

        mTopRight.setTriangleViewColor(color);
        mTopLeft.setTriangleViewColor(color);
        mTopCenter.setTriangleViewColor(color);
    }

    /**
     * Restricts callers to these seven Gravity combinations for lint checks only. At runtime any
     * int gets through, and a value that matches no case hides every pointer.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            Gravity.CENTER,
            Gravity.TOP | Gravity.START,
            Gravity.TOP | Gravity.END,
            Gravity.BOTTOM | Gravity.START,
            Gravity.BOTTOM | Gravity.END,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
            Gravity.TOP | Gravity.CENTER_HORIZONTAL
    })
    public @interface TipPosition {

        // Named constants for the same values. None equals Gravity.CENTER and selects no pointer.
        int None = Gravity.CENTER;
        int TopLeft = Gravity.TOP | Gravity.START;
        int TopRight = Gravity.TOP | Gravity.END;
        int TopCenter = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        int BottomLeft = Gravity.BOTTOM | Gravity.START;
        int BottomRight = Gravity.BOTTOM | Gravity.END;
        int BottomCenter =  Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    public void setTipPosition(@TipPosition int tipPosition) {
        mTipPosition = tipPosition;
        setupTip(tipPosition);
    }

    private void setupTip(@TipPosition int tipPosition) {

        // Each case shows exactly one pointer; for example, Gravity.BOTTOM | Gravity.END shows
        // only mBottomRight. START and END are relative flags, so a value built from LEFT or RIGHT
        // matches none of these cases.
        switch (tipPosition){

                    case Gravity.TOP | Gravity.START:
                        showView(mTopLeft, true);
                        showView(mTopCenter, false);
                        showView(mTopRight, false);
                        showView(mBottomLeft, false);
                        showView(mBottomCenter, false);
                        showView(mBottomRight, false);
                break;
            case Gravity.TOP | Gravity.END:
                // Here and in the TOP | CENTER_HORIZONTAL case, mTopLeft becomes INVISIBLE rather
                // than GONE, so it still takes up its space in the layout.
                mTopLeft.setVisibility(INVISIBLE);
                showView(mTopCenter, false);
                showView(mTopRight, true);
                showView(mBottomLeft, false);
                showView(mBottomCenter, false);
                showView(mBottomRight, false);
                break;
            case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                showView(mTopLeft, false);
                showView(mTopCenter, false);
                showView(mTopRight, false);
                showView(mBottomLeft, false);
                showView(mBottomCenter, true);
                showView(mBottomRight, false);
                break;
            case Gravity.BOTTOM | Gravity.START:
                showView(mTopLeft, false);
                showView(mTopCenter, false);
                showView(mTopRight, false);
                showView(mBottomLeft, true);
                showView(mBottomCenter, false);
                showView(mBottomRight, false);
                break;
            case Gravity.BOTTOM | Gravity.END:
                showView(mTopLeft, false);
                showView(mTopCenter, false);
                showView(mTopRight, false);
                showView(mBottomLeft, false);
                showView(mBottomCenter, false);
                showView(mBottomRight, true);
                break;
            case Gravity.TOP | Gravity.CENTER_HORIZONTAL:
                mTopLeft.setVisibility(INVISIBLE);
                showView(mTopCenter, true);
                showView(mTopRight, false);
                showView(mBottomLeft, false);
                showView(mBottomCenter, false);
                showView(mBottomRight, false);
                break;
            // Covers Gravity.CENTER and any unmatched value: all six pointers become GONE.
            default:
                showView(mTopLeft, false);
                showView(mTopCenter, false);
                showView(mTopRight, false);
                showView(mBottomLeft, false);
                showView(mBottomCenter, false);
                showView(mBottomRight, false);
        }
}

    /**
     * GONE rather than INVISIBLE takes a hidden pointer out of layout, so it occupies no space.
     */
    private void showView(View v, boolean isShowing) {
        if(isShowing){
            v.setVisibility(VISIBLE);
        }
        else{
            v.setVisibility(GONE);
        }
    }

    /**
     * Collects body text and tip position, then build creates a view with the plain Context
     * constructor and applies them. tipPosition starts as TipPosition.None, so a builder that
     * never sets it yields a tooltip with no pointer.
     */
    public static class Builder {

        private Context context;
        private CharSequence body;
        private int tipPosition;
        private Drawable visualDrawable;
        private int visualRes;

        public Builder(Context context) {
            this.context = context;
            this.tipPosition = TipPosition.None;
        }

        public Builder body(CharSequence content) {
            this.body = content;
            return this;
        }

        public Builder body(@StringRes int content) {
            // The string is resolved at once, so the builder's context must be able to load
            // resources when this is called.
            this.body = context.getString(content);
            return this;
        }

        public Builder visual(@DrawableRes int res) {
            this.visualRes = res;
            return this;
        }

        public Builder tipPosition(@TipPosition int tipPosition) {
            this.tipPosition = tipPosition;
            return this;
        }

        public DhToolTipView build() {
            DhToolTipView view = new DhToolTipView(context);
            // A null body leaves the layout's own text in place.
            if (this.body != null)
                view.setBodyText(body);

            view.setTipPosition(tipPosition);

            return view;
        }

        /**
         * Same as build, plus a click listener set on the tooltip view itself.
         */
        public DhToolTipView build(View.OnClickListener l) {
            DhToolTipView view = build();
            view.setOnClickListener(l);
            return view;
        }

    }

    /**
     * Wraps a tooltip in a PopupWindow sized to its content. Offsets start at 0 and are read only
     * when a show method runs, so set them first.
     */
    public static class BuilderPopup {
        private PopupWindow popup;

        private int xOff, yOff;
        private View view;

        public BuilderPopup(DhToolTipView view) {
            init(view);
        }

        public BuilderPopup(Builder builder) {
            init(builder.build());
        }

        private void init(DhToolTipView view){
            this.view = view;
            popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public BuilderPopup xOffInt(int xOff) {
            this.xOff = xOff;
            return this;
        }

        public BuilderPopup yOffInt(int yOff) {
            this.yOff = yOff;
            return this;
        }

        /**
         * getDimensionPixelOffset truncates the dimension to whole pixels, so 4.5px becomes 4,
         * before xOffInt stores it.
         */
        public BuilderPopup xOff(@DimenRes int xOff) {
            xOffInt(view.getContext().getResources().getDimensionPixelOffset(xOff));
            return this;
        }

        public BuilderPopup yOff(@DimenRes int yOff) {
            yOffInt(view.getContext().getResources().getDimensionPixelOffset(yOff));
            return this;
        }

        /**
         * Sets the dismiss listener and returns the PopupWindow itself rather than this builder,
         * ending the chain without showing the popup.
         */
        public PopupWindow onDissimisLisener(PopupWindow.OnDismissListener dismissListener){
            popup.setOnDismissListener(dismissListener);
            return popup;
        }

        /**
         * The gravity and offsets place the popup relative to the window holding anchorView, not
         * relative to anchorView itself.
         */
        public PopupWindow showLocation(View anchorView, int gravity){

            popup.showAtLocation(anchorView, gravity, xOff, yOff);
            return popup;
        }

        public PopupWindow showAnchor(View anchor){

            // Positions the popup below the anchor's bottom-left corner, shifted by xOff and yOff.
            popup.showAsDropDown(anchor, xOff, yOff);
            return popup;
        }

        public PopupWindow showAnchor(View anchor, boolean overlap){
            // With overlap true, the popup is placed over the anchor instead of starting below it.
            popup.setOverlapAnchor(overlap);

            popup.showAsDropDown(anchor, xOff, yOff);
            return popup;
        }


    }

}

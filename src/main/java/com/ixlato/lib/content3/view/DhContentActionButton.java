/*
 * A clickable row that shows a label and an icon. Every constructor runs build, which inflates the
 * children into this view and caches the text and image views. It also sets a foreground drawable
 * resolved from the theme attribute selectableItemBackground and a centred horizontal layout. The
 * setup overloads then fill the label and icon from a string resource with a drawable resource, a
 * string resource with a theme attribute, or a string with a drawable. The getters expose both
 * views for further styling.
 */
package com.ixlato.lib.content3.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.ixlato.lib.component.ui.ForegroundLinearLayout;
import com.ixlato.lib.component.utils.DhUtils;

public class DhContentActionButton extends ForegroundLinearLayout {

    private TextView mTvName;
    private ImageView mIvIcon;

    public DhContentActionButton(Context context) {
        super(context);
        build();
    }

    public DhContentActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public DhContentActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        // Inflating with attachToRoot true adds the layout's views as children of this button, so
        // the findViewById lookups must come after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.content_view_action_button_view, this, true);
        mTvName = findViewById(R.id.contentViewActionButtonViewTvName);
        mIvIcon = findViewById(R.id.contentViewActionButtonViewIvIcon);
        setForeground(DhUtils.getDrawableFromAttrs(getContext(), R.attr.selectableItemBackground));
        // Gravity and orientation are set after the super constructor has applied XML attributes,
        // so these values override any given in layout XML.
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public TextView getTextView() {
        return mTvName;
    }

    public ImageView getImageView() {
        return mIvIcon;
    }

    public void setup(@StringRes int textResId, @DrawableRes int imgResId) {
        mTvName.setText(textResId);
        mIvIcon.setImageResource(imgResId);
    }

    /**
     * The icon argument is a theme attribute, not a drawable id. It is resolved against this
     * view's context theme, so the same call can give different icons under different themes.
     */
    public void setupAttr(@StringRes int textResId, @AttrRes int imgResId) {
        mTvName.setText(textResId);
        mIvIcon.setImageDrawable(DhUtils.getDrawableFromAttrs(getContext(), imgResId));
    }

    public void setup(String text, Drawable drawable) {
        mTvName.setText(text);
        mIvIcon.setImageDrawable(drawable);
    }
}

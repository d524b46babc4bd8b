/*
 * A horizontal header holding two content action buttons and a separate divider view, all inflated
 * from one layout. Every constructor runs build, which inflates into this view and caches the
 * three children. Callers configure them through the getters, for example
 * getButtonLeft().setup(...), or change the divider's visibility.
 */
package com.ixlato.lib.content3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class DhContentActionHeader extends LinearLayout {

    private DhContentActionButton mButtonLeft;
    private DhContentActionButton mButtonRight;
    private View mDividerSeparator;

    public DhContentActionHeader(Context context) {
        super(context);
        build();
    }

    public DhContentActionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public DhContentActionHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        // This must run before the findViewById calls, because the buttons and the divider exist
        // only once the layout is attached here as children. A getter returns null if the layout
        // has no view with the expected id.
        LayoutInflater.from(getContext()).inflate(R.layout.content_view_action_header_view, this, true);
        setOrientation(LinearLayout.HORIZONTAL);
        mButtonLeft = findViewById(R.id.contentViewActionHeaderViewContentActionButtonLeft);
        mButtonRight = findViewById(R.id.contentViewActionHeaderViewContentActionButtonRight);
        mDividerSeparator = findViewById(R.id.contentViewActionHeaderViewDivider);
    }

    public DhContentActionButton getButtonLeft() {
        return mButtonLeft;
    }

    public DhContentActionButton getButtonRight() {
        return mButtonRight;
    }

    public View getDividerSeparator() {
        return mDividerSeparator;
    }
}

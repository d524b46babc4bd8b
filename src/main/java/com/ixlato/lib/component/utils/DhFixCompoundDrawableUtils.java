/*
 * Balances a text view's compound drawables. When only one of an opposite pair (top and bottom, or
 * left and right) is set, the empty side gets a placeholder ColorDrawable with the same bounds, so
 * equal space is reserved on both sides of the text.
 */
package com.ixlato.lib.component.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public final class DhFixCompoundDrawableUtils {

    private static final int LEFT = 0;
    private static final int TOP = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 3;

    private DhFixCompoundDrawableUtils() {

    }

    // Solves vertical text alignment problems on multi line text views having
    // compound drawables
    public static void vertical(final TextView textView) {
        final Drawable[] drawables = textView.getCompoundDrawables();
        Drawable top = drawables[TOP];
        Drawable bottom = drawables[BOTTOM];

        // True only when exactly one of the pair is set; with both or neither set, the drawables
        // are left unchanged.
        if ((top == null || bottom == null) && (top != null || bottom != null)) {
            if (top == null) {
                top = createPlaceholder(bottom);
            }
            if (bottom == null) {
                bottom = createPlaceholder(top);
            }
            // setCompoundDrawables uses each drawable's existing bounds, which is why the
            // placeholder copies the source's bounds; with zero bounds it would reserve no space.
            textView.setCompoundDrawables(drawables[LEFT], top, drawables[RIGHT], bottom);
        }
    }

    public static void horizontal(final TextView textView) {
        final Drawable[] drawables = textView.getCompoundDrawables();
        Drawable left = drawables[LEFT];
        Drawable right = drawables[RIGHT];

        if ((left == null || right == null) && (left != null || right != null)) {
            if (right == null) {
                right = createPlaceholder(left);
            }
            if (left == null) {
                left = createPlaceholder(right);
            }
            textView.setCompoundDrawables(left, drawables[TOP], right, drawables[BOTTOM]);
        }
    }

    private static Drawable createPlaceholder(Drawable source) {
        // The placeholder only occupies space and takes its size from source, so source must not
        // be null.
        Drawable placeholder = new ColorDrawable();
        placeholder.setBounds(source.getBounds());
        return placeholder;
    }
}

package com.ixlato.lib.component.ui;

import android.view.View;

/**
 * A click listener that drops a second click arriving before the next frame, so a double tap
 * does not run the action twice. Like {@link DebouncingLongClickListener}, the flag is shared by
 * every instance.
 */
public abstract class DebouncingOnClickListener implements View.OnClickListener {

    private static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = new Runnable() {
        public void run() {
            enabled = true;
        }
    };

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            v.post(ENABLE_AGAIN);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}

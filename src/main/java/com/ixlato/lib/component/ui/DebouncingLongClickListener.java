/*
 * Long-click listener base that passes a long click to doLongClick only while a static flag is
 * set. The flag is cleared on each accepted click and set again by a task posted to the view.
 * Because the flag is shared, one accepted long click makes every instance return false until that
 * task runs.
 */
package com.ixlato.lib.component.ui;

import android.view.View;

public abstract class DebouncingLongClickListener implements View.OnLongClickListener {

    private static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = new Runnable() {
        public void run() {
            enabled = true;
        }
    };

    @Override
    public boolean onLongClick(View v) {
        if (enabled) {
            enabled = false;
            v.post(ENABLE_AGAIN);

            return doLongClick(v);
        }
        return false;
    }

    public abstract boolean doLongClick(View v);
}

/*
 * Watches global layout passes of a root view and reports when the soft keyboard appears or
 * disappears. Each pass compares the root view's height with the visible window frame, and a gap
 * above a density-scaled threshold counts as open. Only changes of the stored open flag notify
 * listeners, and the gap at opening is kept as the last keyboard height.
 */
package com.ixlato.lib.component.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class DhSoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 128;
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;
    private int lastSoftKeyboardHeightInPx;

    public DhSoftKeyboardStateHelper(final View activityRootView, final boolean isSoftKeyboardOpened) {
        this.activityRootView = activityRootView;
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
        // Registration happens in the constructor, so detection starts as soon as the helper
        // exists.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public DhSoftKeyboardStateHelper(final View activityRootView) {
        this(activityRootView, false);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);

        final float dp = (float) SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD;

        final float px = dp * activityRootView.getResources().getDisplayMetrics().density;

        // Example: density 2 gives a 256 px threshold; a 1920 px root with a 1200 px visible frame
        // gives a 720 px gap, which counts as open.
        final int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);

        // A gap exactly equal to the threshold changes nothing, and repeated passes in the same
        // state send no events.
        if (!isSoftKeyboardOpened && heightDiff > px) {
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && heightDiff < px) {
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    /**
     * Changes the state without notifying listeners.
     */
    public void setIsSoftKeyboardOpened(final boolean isSoftKeyboardOpened) {
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
    }

    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardOpened;
    }

    public int getLastSoftKeyboardHeightInPx() {
        return lastSoftKeyboardHeightInPx;
    }

    public void addSoftKeyboardStateListener(final SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(final SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyOnSoftKeyboardOpened(final int keyboardHeightInPx) {
        // Stored only on opening; closing keeps the previous value.
        lastSoftKeyboardHeightInPx = keyboardHeightInPx;
        for (final SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    private void notifyOnSoftKeyboardClosed() {
        for (final SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public interface SoftKeyboardStateListener {

        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }
}

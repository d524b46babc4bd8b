package com.ixlato.lib.component.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Extend the ViewPager to allow for swipe enabling/disabling. <br/>
 * <br/>
 * To disable, simply set Enabled property to false:<br/>
 * <br/>
 * {@code <com.ixlato.lib.component.viewpager.ToggleableSwipeableViewPager android:enabled="false"/> }<br/>
 * {@code <com.ixlato.lib.component.viewpager.ToggleableSwipeableViewPager android:enabled="true"/> }<br/>
 * <br/>
 * Or via setEnabled(false);<br/>
 * mViewPager.setEnabled(false);
 */
public class ToggleableSwipeableViewPager extends ViewPager {

    public ToggleableSwipeableViewPager(Context context) {
        super(context);
    }

    public ToggleableSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * When disabled, touches skip ViewPager handling, so swiping cannot change pages.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isEnabled())
            return super.onInterceptTouchEvent(ev);
        // When disabled this returns false, so events keep reaching
        // child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isEnabled())
            return super.onTouchEvent(ev);

        // false to stop the scrolling
        return false;
    }
}

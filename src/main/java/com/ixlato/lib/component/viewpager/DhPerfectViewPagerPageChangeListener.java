package com.ixlato.lib.component.viewpager;

import androidx.viewpager.widget.ViewPager;

/**
 * Reports page changes to one listener. It also reports when the pager settles on an item other
 * than the last one reported.
 */
public class DhPerfectViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {
    private ViewPager mPager;
    private OnPageChangeListener mListener;
    private int mCurrentPosition;

    /**
     * Reports the given page to the listener at once, before any scroll event. mCurrentPosition is
     * set to that page.
     */
    public DhPerfectViewPagerPageChangeListener(ViewPager pager, OnPageChangeListener listener, int page) {
        this(pager, listener);
        mCurrentPosition = page;
        mListener.onPageChanged(page);
    }
    public DhPerfectViewPagerPageChangeListener(ViewPager pager, OnPageChangeListener listener) {
        mPager = pager;
        mPager.addOnPageChangeListener(this);

        mListener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        mListener.onPageChanged(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageScrollStateChanged(int state) {
        // Once settled, the pager's item is reported only if it differs from the last reported
        // position, so onPageSelected is not repeated.
        if (state == ViewPager.SCROLL_STATE_IDLE && mCurrentPosition != mPager.getCurrentItem()) {
            mCurrentPosition = mPager.getCurrentItem();
            mListener.onPageChanged(mCurrentPosition);
        }
    }

    public interface OnPageChangeListener {
        void onPageChanged(int position);
    }
}

package com.ixlato.lib.component.viewpager;

import androidx.fragment.app.Fragment;

/**
 * Pairs a page title with the fragment shown on that page. Both are fixed at construction.
 */
public class DhViewPagerItemFragment {
    private final CharSequence title;
    private final Fragment fragment;

    public DhViewPagerItemFragment(CharSequence title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}

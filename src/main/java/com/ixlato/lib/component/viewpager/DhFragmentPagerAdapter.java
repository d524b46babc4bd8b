/*
 * Adapts a list of title and fragment pairs to a ViewPager: the page count is the list size, and
 * each position gives that pair's fragment and title.
 */
package com.ixlato.lib.component.viewpager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Shows the fragment of each {@link DhViewPagerItemFragment} as a page, titled by the item.
 */
public class DhFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<DhViewPagerItemFragment> items;

    public DhFragmentPagerAdapter(FragmentManager fragmentManager, List<DhViewPagerItemFragment> items) {
        super(fragmentManager);
        // Kept by reference, not copied, so later changes to the caller's list change what the
        // pages read.
        this.items = items;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Positions run from 0 to getCount() - 1; an index outside that range throws from the
        // list.
        return items.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }
}

/*
 * Controller page that shows a ViewPager whose pages, tab bar and starting page come from the
 * hosting activity, reached through the PagerProvider interface. onPostCreateView builds the
 * adapter from the provider's items, links the tabs, jumps to the starting page without animation
 * and creates the page-change listener. The listener reports page changes back to the provider
 * through onPageChanged. onDestroyView undoes this wiring and drops the provider.
 */
package com.ixlato.lib.component.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ixlato.lib.component.R;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.viewpager.DhPerfectViewPagerPageChangeListener;
import com.ixlato.lib.component.viewpager.DhRouterPagerAdapter;
import com.ixlato.lib.component.viewpager.DhViewPagerItemController;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class DhControllerViewPager extends DhBaseController
        implements DhPerfectViewPagerPageChangeListener.OnPageChangeListener {

    private ViewPager mViewPager;
    private PagerProvider mPagerProvider;
    private DhPerfectViewPagerPageChangeListener mPagerPageChangeListener;

    public static DhControllerViewPager newInstance() {
        return new DhControllerViewPager();
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dh_controller_pager, container, false);
    }

    @Override
    protected void onPostCreateView(View rootView, ViewGroup container) {
        super.onPostCreateView(rootView, container);

        mViewPager = rootView.findViewById(R.id.dh_controller_pager_view_pager);
        // The activity is expected to implement PagerProvider; every later step reads from it.
        mPagerProvider = DhUtils.castActionListener(getActivity(), PagerProvider.class);

        //Create new adapter and set other things up.
        mViewPager.setAdapter(new DhRouterPagerAdapter(this, mPagerProvider.getItems()));
        // Runs after setAdapter, because the TabLayout builds its tabs from the pager's adapter.
        mPagerProvider.getTabLayout().setupWithViewPager(mViewPager);

        //scroll to the correct position.
        mViewPager.setCurrentItem(mPagerProvider.getStartingPosition(), false);

        //set page change listener.
        mPagerPageChangeListener = new DhPerfectViewPagerPageChangeListener(
                mViewPager,
                this,
                mPagerProvider.getStartingPosition()
        );
    }

    @Override
    protected void onDestroyView(View view) {
        super.onDestroyView(view);

        //Remove tab selected listener.
        mPagerProvider.getTabLayout().setupWithViewPager(null);

        //Remove the page change listener and clear the adapter.
        mViewPager.setAdapter(null);
        // The provider is cleared after unhooking the tabs and adapter, so the controller keeps no
        // reference to the activity once its view is gone.
        mViewPager.removeOnPageChangeListener(mPagerPageChangeListener);

        mPagerProvider = null;
    }

    @Override
    public void onPageChanged(int position) {
        mPagerProvider.onPageChanged(position);
    }

    /**
     * Implemented by the host activity. getStartingPosition is read twice per view creation: once
     * for the first page and once as the listener's initial position.
     */
    public interface PagerProvider {
        List<DhViewPagerItemController> getItems();
        TabLayout getTabLayout();
        int getStartingPosition();
        void onPageChanged(int position);
    }
}

/*
 * Extends DhBaseActivity with a ViewPager whose fragment adapter is built from getPagerItems
 * during onCreate, optionally linked to a TabLayout. The selected page lives in currentPosition.
 * It is restored from saved state or getDefaultTabPosition, applied without animation, kept
 * current through onPageChanged, and written back in onSaveInstanceState. Dividers are shown only
 * when the layout has no tab layout.
 */
package com.ixlato.lib.component.ui

import android.os.Bundle
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixlato.lib.component.R
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.viewpager.DhFragmentPagerAdapter
import com.ixlato.lib.component.viewpager.DhPerfectViewPagerPageChangeListener
import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment
import com.google.android.material.tabs.TabLayout

abstract class DhBaseActivityPager : DhBaseActivity(),
    DhPerfectViewPagerPageChangeListener.OnPageChangeListener {

    companion object {
        private const val DEFAULT_POS = 0
        private const val OUT_STATE_CURRENT_TAB = "out_state_current_tab"
    }

    /**
     * Optional, because pager layouts without tabs return null here.
     */
    protected val tabLayout: TabLayout? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TabLayout>(R.id.dh_activity_pager_tab_layout)
    }
    protected val viewPager: ViewPager by lazy(LazyThreadSafetyMode.NONE) {
        // Required: the !! throws if the layout lacks the view pager id.
        findViewById<ViewPager>(R.id.dh_activity_pager_view_pager)!!
    }
    protected var currentPosition: Int = DEFAULT_POS
        private set
    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var adapter: FragmentPagerAdapter
        private set

    override fun getContentLayoutId(): Int {
        return R.layout.dh_activity_default_pager_subtitle
    }

    protected abstract fun getPagerItems(): List<DhViewPagerItemFragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // super.onCreate has already set the content view, so the viewPager and tabLayout lookups
        // find their views.
        adapter = initAdapter()
        viewPager.adapter = adapter
        tabLayout?.setupWithViewPager(viewPager)

        // For example, a bundle saved at tab 2 restores 2, while a bundle without the key, or no
        // bundle at all, yields getDefaultTabPosition(), which is 0 unless overridden.
        currentPosition = if (savedInstanceState != null) {
            savedInstanceState.getInt(OUT_STATE_CURRENT_TAB, getDefaultTabPosition())
        } else {
            getDefaultTabPosition()
        }
        viewPager.setCurrentItem(currentPosition, false)
        // Built with this activity as the callback and the starting position, so later page
        // changes reach onPageChanged.
        DhPerfectViewPagerPageChangeListener(viewPager, this, currentPosition)

        // Both dividers are hidden when a tab layout is present, and shown otherwise.
        DhUtils.setViewVisibility(subtitleDivider, tabLayout == null)
        DhUtils.setViewVisibility(toolbarHelper.divider, tabLayout == null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(OUT_STATE_CURRENT_TAB, currentPosition)
    }

    override fun onPageChanged(position: Int) {
        // Tracking the position here lets onSaveInstanceState persist the page the user last
        // selected.
        currentPosition = position
    }

    protected fun initAdapter(): FragmentPagerAdapter {
        return DhFragmentPagerAdapter(supportFragmentManager, getPagerItems())
    }

    override fun showTopTabs(show: Boolean) {
        // Replaces the base class's log-only version by toggling the tab layout, and does nothing
        // when tabLayout is null.
        DhUtils.setViewVisibility(tabLayout, show)
    }

    protected open fun getDefaultTabPosition(): Int {
        return DEFAULT_POS
    }
}

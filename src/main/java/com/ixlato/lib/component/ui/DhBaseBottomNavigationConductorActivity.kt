/*
 * Uses a BottomNavigationView as the tab bar of a Conductor stack-navigation activity. setupTabs
 * fills the menu from bottomTabs and gives each item its list index as its id, so item ids double
 * as tab positions. Selections go to onTabSelected. setTabViewPosition moves the selection from
 * code and can detach the listener while it does so, so no callback fires.
 */
package com.ixlato.lib.component.ui

import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import com.ixlato.lib.component.R
import com.ixlato.lib.component.utils.setViewVisibility
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.android.synthetic.main.dh_activity_conductor_bottom_tabs.*

/**
 * Abstract activity which provides bottom tabs for content. This activity makes use of Conductor to
 * handle its content and navigation.
 *
 * Subclasses should implement [DhBaseBottomNavigationConductorActivity.getBottomTabs] in order to
 * provide the bottom tabs to be shown
 */
abstract class DhBaseBottomNavigationConductorActivity : DhBaseStackNavigationConductorActivity(),
  BottomNavigationView.OnNavigationItemSelectedListener {

  override fun getContentLayoutId() = R.layout.dh_activity_conductor_bottom_tabs

  override fun setupTabStyle() {
    bottomTabView.let {
      val unselectedColor =
        ContextCompat.getColor(this, R.color.dh_color_primary)
      it.setBackgroundColor(unselectedColor)
    }

    val colorList = ContextCompat.getColorStateList(this, R.color.dh_bottom_nav_colors)
    bottomTabView.itemTextColor = colorList

    bottomTabView.itemIconTintList = colorList
  }

  // The view is looked up again on every access rather than cached. The !! throws if the layout
  // has no R.id.bottomTabs view.
  protected val bottomTabView: BottomNavigationView
    get() = findViewById(R.id.bottomTabs)!!

  override fun setupTabs() {
    val menu = bottomTabView.menu
    bottomTabView.let {

      // Items are added in list order with id = index, so on an empty menu getItem(idx) returns
      // the item just added; for example, the third tab gets id 2 and is fetched as item 2.
      bottomTabs.forEachIndexed { idx, tab ->
        menu.add(Menu.NONE, idx, Menu.NONE, tab.titleResId)
        it.menu.getItem(idx).apply {
          setIcon(tab.drawableResId)
          isEnabled = true
        }
      }

      // The id equals the position, so currentTabPosition selects the matching tab. It is set
      // before the listener is attached, so this first selection does not reach onTabSelected.
      it.selectedItemId = currentTabPosition
      it.setOnNavigationItemSelectedListener(this)
    }
  }

  override fun onNavigationItemSelected(item: MenuItem): Boolean = onTabSelected(item.itemId)

  override fun setTabViewPosition(position: Int, useCallback: Boolean) {
    // With useCallback false and items present, the listener is removed, the selection is set,
    // then the listener is reattached. On an empty menu the listener is left alone.
    val muteCallback = !useCallback && bottomTabView.menu.hasVisibleItems()
    if (muteCallback) bottomTabView.setOnNavigationItemSelectedListener(null)
    bottomTabView.selectedItemId = position
    if (muteCallback) bottomTabView.setOnNavigationItemSelectedListener(this)
    // getItem(position) treats position as a valid index into the menu.
    if (bottomTabView.menu.hasVisibleItems()) {
      bottomTabView.menu.getItem(position).isChecked = true
    }
  }

  override fun showBottomNavigation(show: Boolean) {
    bottomTabView.setViewVisibility(show)
  }
}

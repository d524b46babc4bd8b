/*
 * Defines the MVP roles for the home locations screen. The presenter's getLocationItems returns
 * nothing and delivers its result through View.setLocationItems. The interactor supplies that list
 * as a Single.
 */
package com.ixlato.nationwide.ui.home.locations

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Single

class HomeLocationContract {
  interface View : Mvp.View {
    fun setLocationItems(items: List<IDhSimpleRecyclerItem>)
  }

  interface Presenter : Mvp.Presenter<View> {
    fun getLocationItems()
  }

  interface Interactor {
    fun getLocationItems(): Single<List<IDhSimpleRecyclerItem>>
  }
}

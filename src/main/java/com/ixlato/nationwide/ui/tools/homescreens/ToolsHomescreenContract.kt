/*
 * Defines the MVP roles for the tools home screen. The controller is the View, and it receives
 * items and a subtitle. The presenter loads items for a module and child. The interactor supplies
 * those items as an RxJava Observable list.
 */
package com.ixlato.nationwide.ui.tools.homescreens

import android.content.Context
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Observable

class ToolsHomescreenContract {

    interface View : Mvp.View {

        fun setItems(items: List<IDhSimpleRecyclerItem>)

        fun setSubtitle(subtitle: String)
    }

    interface Presenter : Mvp.Presenter<View> {

        fun getItems(context: Context, moduleId: String, childId: String)
    }

    interface Interactor {

        fun getItems(context: Context, moduleId: String, childId: String): Observable<List<IDhSimpleRecyclerItem>>
    }
}

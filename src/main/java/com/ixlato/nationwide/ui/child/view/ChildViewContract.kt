/*
 * Declares the child screen's MVP roles: the presenter asks the interactor for ViewData by child
 * id and hands its items and child name to the view. Removing a toolkit also yields a freshly
 * built ViewData.
 */
package com.ixlato.nationwide.ui.child.view

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.nationwide.ui.child.view.items.IChildItem

import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

class ChildViewContract {

    data class ViewData(val items: List<IChildItem>,
                        val childName: String)

    interface View : Mvp.View {
        fun setItems(items: List<IChildItem>, childName: String)
    }

    interface Interactor {
        @CheckReturnValue
        fun getItems(childId: String): Observable<ViewData>

        @CheckReturnValue
        fun removeToolKit(toolkitId: String, childId: String): Observable<ViewData>
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getItems(childId: String)
        fun removeToolKit(toolkitId: String, childId: String)
    }
}

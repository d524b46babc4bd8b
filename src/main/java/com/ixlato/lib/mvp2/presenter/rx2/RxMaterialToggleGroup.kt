/*
 * Static entry point, callable from Java, that wraps a toggle group in a new checked-change
 * Observable, with a separate listener for each subscriber.
 */
package com.ixlato.lib.mvp2.presenter.rx2

import com.google.android.material.button.MaterialButtonToggleGroup
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

class RxMaterialToggleGroup {
    companion object {
        @CheckReturnValue
        @JvmStatic
        fun checkedChanges(toggles: MaterialButtonToggleGroup): Observable<MaterialButtonToggleGroup> {
            return MaterialToggleCheckedChangeOnSubscribe(toggles)
        }
    }
}

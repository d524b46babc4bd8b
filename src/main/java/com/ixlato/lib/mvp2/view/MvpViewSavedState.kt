/*
 * Parcelable view state that writes one Bundle after View.BaseSavedState's data; writeToParcel and
 * the private parcel constructor must keep the same order.
 */
package com.ixlato.lib.mvp2.view

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View

class MvpViewSavedState : View.BaseSavedState {

    var state: Bundle? = null

    private constructor(parcel: Parcel) : super(parcel) {
        // The Bundle is read after the base state, using the class loader taken from Bundle.EMPTY.
        state = parcel.readBundle(Bundle.EMPTY.classLoader)
    }

    constructor(superState: Parcelable) : super(superState)

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeBundle(state)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<MvpViewSavedState> {
            override fun createFromParcel(parcel: Parcel): MvpViewSavedState {
                return MvpViewSavedState(parcel)
            }
            override fun newArray(size: Int): Array<MvpViewSavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}

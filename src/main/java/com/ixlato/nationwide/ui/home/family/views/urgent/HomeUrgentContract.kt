/*
 * Defines the MVP pieces of the urgent-care card. The interactor turns a device Location into an
 * Observable of ViewModel, the presenter asks it for that data, and the view receives the finished
 * ViewModel through setData. ViewModel is Parcelable, so it can be written to a Parcel or Bundle.
 */
package com.ixlato.nationwide.ui.home.family.views.urgent

import android.location.Location
import android.os.Parcelable
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.data.NwLocationTimeData
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue
import kotlinx.android.parcel.Parcelize

class HomeUrgentContract {

    @Parcelize
    data class ViewModel(
        val location: NWLocation,
        val name: String,
        val hours: String,
        val waitTime: String,
        val timeData : NwLocationTimeData,
        val phoneNumber: String) : Parcelable

    interface Interactor {
        @CheckReturnValue
        fun getData(location: Location): Observable<ViewModel>
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getData(location: Location)
    }

    interface View : Mvp.View {
        fun setData(model: ViewModel)
    }
}

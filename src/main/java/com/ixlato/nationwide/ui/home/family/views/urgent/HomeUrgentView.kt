/*
 * Shows the nearest urgent care location as a card, filled from location updates that arrive on
 * the shared Rx2Bus. On attach the view subscribes to LastLocationUpdated events, converts each
 * one to a Location and asks the presenter for data, which comes back through setData or
 * displayError. When it has no data and no location yet, it shows default name, phone and hours
 * texts and posts a request for a location. The last model is kept, so a view that is detached and
 * then attached again redraws at once without asking the presenter again.
 */
package com.ixlato.nationwide.ui.home.family.views.urgent

import android.content.Context
import android.graphics.Paint
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.ixlato.lib.component.utils.DhPhoneFormatter
import com.ixlato.lib.locationhelper.rx.LastLocationUpdated
import com.ixlato.lib.mvp2.view.MvpFrameLayout
import com.ixlato.lib.rx2.bus.Rx2Bus
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.home.family.items.HomeClosestUrgentCare
import com.ixlato.nationwide.ui.locations.LocationActivity
import com.ixlato.nationwide.utils.LocationUtils

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.home_family_urgent_recycler_item.view.*

import timber.log.Timber

class HomeUrgentView(context: Context) : MvpFrameLayout<HomeUrgentContract.View, HomeUrgentContract.Presenter>(context), HomeUrgentContract.View, View.OnClickListener {
    /**
     * Subscription to the location bus, held only while the view is attached to a window.
     */
    private var locationBus: Disposable? = null
    /**
     * Last location taken from the bus; it survives detach and is reused on the next attach.
     */
    private var currentLocation: Location? = null
    private var persistingModel: HomeUrgentContract.ViewModel? = null

    override fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.home_family_urgent_recycler_item, this, true)
        this.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

        homeFamilyUrgentTvPhone.paintFlags = homeFamilyUrgentTvPhone.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        homeFamilyUrgentTvPhone.setOnClickListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new subscription is made on each attach; distinctUntilChanged drops an event equal to
        // the one just before it, so the presenter is not asked twice in a row for the same
        // coordinates.
        locationBus = Rx2Bus.getInstance()
                .register(LastLocationUpdated::class.java)
                .distinctUntilChanged()
                .map({ (lat, lng) -> LocationUtils.toLocation(lat, lng) })
                .subscribe({ location ->
                    currentLocation = location
                    presenter.getData(location)
                }, { throwable ->
                    Timber.e(throwable, "Error getting last location")
                    // After an error the default texts are shown, and this subscription receives
                    // no more events.
                    setErrorState(true)
                })

        when {
            // A stored model wins over a stored location, so the data already shown is redrawn and
            // no new request is made.
            persistingModel != null -> persistingModel?.let { setData(it) }
            currentLocation == null -> {
                // No location yet, so the default texts are shown until a bus event reaches the
                // subscriber above.
                setErrorState(true)
                Rx2Bus.getInstance().post(HomeUrgentRequestLocationEvent)
            }
            else -> presenter.getData(currentLocation!!)
        }
    }

    override fun onDetachedFromWindow() {
        // Disposing here stops bus events from reaching a view that is no longer on screen.
        super.onDetachedFromWindow()
        locationBus?.let {
            it.dispose()
        }
        // Cleared so the next onAttachedToWindow starts from an empty subscription field.
        locationBus = null
    }

    override fun setData(model: HomeUrgentContract.ViewModel) {
        // Kept for redraw on reattach, as done in onAttachedToWindow.
        persistingModel = model
        setErrorState(false)

        homeFamilyUrgentTvName.text = model.name
        homeFamilyUrgentTvHours.text = model.hours
        homeFamilyUrgentTvPhone.text = model.phoneNumber

        if (model.timeData.isOpenNow) {
            homeFamilyUrgentTvOpenStatus.setTextColor(ContextCompat.getColor(context, R.color.blue_uc_time))
            homeFamilyUrgentTvOpenStatus.text = context.getString(R.string.urgent_care_open_now)

            homeFamilyUrgentTvWaitTimeHeader.visibility = View.VISIBLE
            homeFamilyUrgentTvWaitTime.visibility = View.VISIBLE

            // On a time data error the wait time views stay visible, but their text is left as it
            // was.
            if (model.timeData.isError) {
                Timber.e("model.timeData error: %s", model.timeData.message)
            } else {
                val waitTimeInMinutes = model.timeData.waitTimeInMinutes
                val waitTimeString: String? = model.timeData.waitTimeString
                val waitTimeLow: String? = model.timeData.waitTimeLow
                val waitTimeHigh: String? = model.timeData.waitTimeHigh

                if ("N/A" == waitTimeString) {
                    homeFamilyUrgentTvWaitTime.text = context.getString(R.string.urgent_care_wait_time_n_a)
                }

                when {
                    // Cases are checked in order: both bounds give a range, then low only, then
                    // high only, then "N/A" minutes, and anything else formats the minutes value.
                    // For example, low "00:30" with high "01:00" takes the first case, and high
                    // alone takes the third.
                    waitTimeLow != null && waitTimeHigh != null -> homeFamilyUrgentTvWaitTime.text = context.getString(R.string.urgent_care_wait_times_without_label, waitTimeLow, waitTimeHigh)
                    // The exact string "00:15" picks its own string resource instead of being
                    // formatted into the general low label.
                    waitTimeLow != null -> if ("00:15" == waitTimeLow) {
                        homeFamilyUrgentTvWaitTime.text = context.getString(R.string.urgent_care_wait_time_low_fifteen_without_wait)
                    } else {
                        homeFamilyUrgentTvWaitTime.text = context.getString(R.string.urgent_care_wait_time_low_without_wait_label, waitTimeLow)
                    }
                    waitTimeHigh != null ->
                        if ("00:90" == waitTimeHigh) {
                            homeFamilyUrgentTvWaitTime.text = context.getString(R.string.urgent_care_wait_time_high_ninty_without_wait)
                        } else {
                            homeFamilyUrgentTvWaitTime.text = context.getString(R.string.urgent_care_wait_time_high_without_wait_label, waitTimeHigh)
                        }
                    "N/A" == waitTimeInMinutes -> homeFamilyUrgentTvWaitTime.text = context.getString(R.string.urgent_care_wait_time_n_a)
                    else -> homeFamilyUrgentTvWaitTime.text = context.getString(R.string.home_family_urgent_wait_time_min, waitTimeInMinutes)
                }
            }
        } else {
            // A closed location shows red status text and hides both wait time views.
            homeFamilyUrgentTvOpenStatus.setTextColor(ContextCompat.getColor(context, R.color.red_uc_time))
            homeFamilyUrgentTvWaitTimeHeader.visibility = View.GONE
            homeFamilyUrgentTvWaitTime.visibility = View.GONE

            if (model.timeData.isClosedAllDay) {
                homeFamilyUrgentTvOpenStatus.text = context.getString(R.string.urgent_care_closed_all_day)
            } else {
                homeFamilyUrgentTvOpenStatus.text = context.getString(R.string.urgent_care_closed)
            }
        }

        (tag as HomeClosestUrgentCare).setLaunchIntent(LocationActivity.getLaunchIntent(context, model.location))
    }

    override fun displayError(error: String) {
        setErrorState(true)
    }

    /**
     * Only the true case changes any views; false keeps the current texts, which setData then
     * overwrites with the model's values.
     */
    private fun setErrorState(error: Boolean) {
        if (error) {
            homeFamilyUrgentTvName.setText(R.string.home_family_urgent_default_name)
            homeFamilyUrgentTvPhone.setText(R.string.home_family_urgent_default_phone)
            homeFamilyUrgentTvHours.setText(R.string.home_family_urgent_default_hours)
        }
    }

    /**
     * The presenter is built from the application context, not from the view's own context.
     */
    override fun createPresenter(): HomeUrgentContract.Presenter = HomeUrgentPresenter.newInstance(context.applicationContext)

    override fun onClick(v: View) {
        if (v.id == R.id.homeFamilyUrgentTvPhone) {
            // Dials whatever the phone view shows, which can be the default phone text when the
            // view is in its error state.
            DhPhoneFormatter(homeFamilyUrgentTvPhone.text.toString()).launchDialer(context)
        }
    }

    companion object {
        const val TAG = "HomeUrgentView"
    }
}

/*
 * Attaching starts two requests: a bus subscription that calls presenter.getUnreadCount on each
 * HomeInboxUpdateCountEvent, and one immediate call. Detaching disposes the subscription. The
 * presenter answers through setUnreadCount, which shows or hides the badge.
 */
package com.ixlato.nationwide.ui.home.family.views.inbox

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.mvp2.view.MvpFrameLayout
import com.ixlato.lib.rx2.bus.Rx2Bus
import com.ixlato.nationwide.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import timber.log.Timber

/**
 * The family tab's inbox row with its unread-count badge; the count is asked for when the row is
 * attached and again on each HomeInboxUpdateCountEvent.
 */
class HomeInboxView(context: Context) : MvpFrameLayout<HomeInboxContract.View, HomeInboxContract.Presenter>(context),
        HomeInboxContract.View {

    /**
     * Null while detached; set on attach and cleared on detach, so a later attach makes a fresh
     * subscription.
     */
    private var updateBus: Disposable? = null

    override fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.home_family_inbox_recycler_item, this, true)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeOn main puts the presenter call on the main thread whatever thread posted the
        // event; an error is logged and ends the subscription.
        updateBus = Rx2Bus.getInstance()
                .register(HomeInboxUpdateCountEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ presenter.getUnreadCount() }, { Timber.e(it, "Error on inbox count event") })
        presenter.getUnreadCount()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        updateBus?.dispose()
        updateBus = null
    }

    override fun setUnreadCount(count: Int) {
        val badge = findViewById<TextView>(R.id.homeFamilyInboxTvCount)
        badge.text = count.toString()
        // Count 0 sets the text "0" but hides the badge; 3 shows "3".
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    override fun createPresenter(): HomeInboxContract.Presenter {
        // The presenter comes from Koin, not built here.
        return getKoin().get<HomeInboxContract.Presenter>()
    }
}

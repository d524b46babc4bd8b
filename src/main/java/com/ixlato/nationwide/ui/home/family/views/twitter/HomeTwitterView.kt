/*
 * init inflates the social card and builds its binder. Each attach asks the presenter for data,
 * which answers with setData for a tweet or setDefaultData for the error message.
 */
package com.ixlato.nationwide.ui.home.family.views.twitter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvp2.view.MvpFrameLayout
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.home.family.views.ComplexSocialViewBinder

/**
 * The family tab's Twitter card: the latest tweet with its date, or a fixed message when it
 * can't be loaded.
 */
class HomeTwitterView(context: Context) : MvpFrameLayout<HomeTwitterContract.View, HomeTwitterContract.Presenter>(context),
        HomeTwitterContract.View {

    /**
     * Set in init; reading it before then throws.
     */
    private lateinit var binder: ComplexSocialViewBinder

    override fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.home_family_social_complex_recycler_item, this, true)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binder = ComplexSocialViewBinder(this, R.string.home_family_twitter, R.drawable.ic_twitter)
        // The binder's title view is hidden on this card.
        DhUtils.setViewVisibility(binder.tvTitle, false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, so the card reloads each time it comes back on screen.
        presenter.getData()
    }

    override fun setData(model: HomeTwitterContract.ViewModel) {
        binder.tvContent.text = model.message
        binder.tvDate.text = model.date
        // Shown again here because setDefaultData hides it.
        DhUtils.setViewVisibility(binder.tvDate, true)
    }

    override fun setDefaultData() {
        binder.tvContent.setText(R.string.home_family_error_twitter)
        DhUtils.setViewVisibility(binder.tvDate, false)
    }

    override fun createPresenter(): HomeTwitterContract.Presenter {
        // Built with HomeTwitterPresenter.newInstance rather than taken from Koin.
        return HomeTwitterPresenter.newInstance(context)
    }
}

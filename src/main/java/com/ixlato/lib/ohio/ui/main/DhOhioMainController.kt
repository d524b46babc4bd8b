/*
 * Shows a list of slides in a ViewPager inside a Conductor controller and recolors the page
 * indicator to match the slide on screen. The slides travel in the args Bundle under one key,
 * which newInstance sets and init reads back, so the controller can be rebuilt from its args. The
 * adapter is built lazily from those slides when onCreateView first uses it. After that,
 * onPageSelected looks up the slide at the new position and hands its two colors to
 * updatePageIndicator.
 */
package com.ixlato.lib.ohio.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.viewpager.widget.ViewPager
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.ohio.R
import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide
import com.ixlato.lib.ohio.ui.page.DhOhioPagerAdapter
import com.rd.PageIndicatorView
import java.util.ArrayList
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class DhOhioMainController(args: Bundle) : Controller(args), ViewPager.OnPageChangeListener {

    companion object {
        const val TAG: String = "DhOhioMainController"
        private const val SLIDES: String = "extra_slides"

        @JvmStatic
        fun newInstance(slides: ArrayList<DhOhioBaseSlide>): DhOhioMainController {
            val args = Bundle()
            args.putParcelableArrayList(SLIDES, slides)
            return DhOhioMainController(args)
        }
    }

    interface IntroActionListener {
        fun onIntroCompleted()
    }

    /**
     * This is null if the Bundle lacks the key, and it is passed as is to the adapter.
     */
    private val slides: List<DhOhioBaseSlide>?

    init {
        slides = args.getParcelableArrayList(SLIDES)
    }

    /**
     * NONE skips locking, which holds only while the adapter is used from one thread, as view
     * creation and ViewPager callbacks are on the main thread.
     */
    private val adapter: DhOhioPagerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DhOhioPagerAdapter(this, slides)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_ohio_intro_controller, container, false)
        view.findViewById<ViewPager>(R.id.dhOhioIntroControllerPager).adapter = adapter
        view.findViewById<ViewPager>(R.id.dhOhioIntroControllerPager).addOnPageChangeListener(this)

        // initial color selecting
        val slide: DhOhioBaseSlide? = adapter.items?.get(0)
        // This is done here because the page-change listener hears only of later selections, not
        // of page 0 shown at start. A null items list or null colors leaves the layout's default
        // indicator colors.
        slide?.activePageIndicatorColor?.let {
            view.findViewById<PageIndicatorView>(R.id.dhOhioIntroControllerPageIndicatorView)
                .selectedColor = it
        }
        slide?.inactivePageIndicatorColor?.let {
            view.findViewById<PageIndicatorView>(R.id.dhOhioIntroControllerPageIndicatorView)
                .unselectedColor = it
        }

        return view
    }

    /**
     * A null color keeps the indicator's current one, so a slide without colors keeps the previous
     * slide's. With no view attached, view is null and nothing changes.
     */
    private fun updatePageIndicator(@ColorInt active: Int?, @ColorInt inActive: Int?) {
        val pageIndicatorView: PageIndicatorView? = view?.findViewById(R.id.dhOhioIntroControllerPageIndicatorView)
        active?.let { pageIndicatorView?.selectedColor = it }
        inActive?.let { pageIndicatorView?.unselectedColor = it }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * For example, swiping to index 2 reads slide 2's two colors. If items is null, both arguments
     * are null and nothing is repainted.
     */
    override fun onPageSelected(position: Int) {
        val slide = adapter.items?.get(position)
        updatePageIndicator(slide?.activePageIndicatorColor, slide?.inactivePageIndicatorColor)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}

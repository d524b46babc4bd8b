/*
 * Walks the first-run path from the splash screen through the intro slides to home, and checks how
 * DhOhioSlidesBuilder parses slide JSON. With a device id set and terms accepted but the intro not
 * yet shown, the splash starts IntroductionActivity. Its pager and page indicator must agree on
 * three slides. Moving the pager to the last slide shows that slide's button, and a click on it
 * starts HomeActivity, finishes the intro and records the intro as shown.
 */
package com.ixlato.lib.ohio

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ixlato.api.content.flow.ContentDriver.app
import com.ixlato.lib.ohio.api.DhOhioSlidesBuilder
import com.ixlato.lib.ohio.model.slide.type.Modern
import com.ixlato.nationwide.AppDriver
import com.ixlato.nationwide.ui.IntroductionActivity
import com.ixlato.nationwide.ui.home.HomeActivity
import com.ixlato.nationwide.ui.splash.SplashActivity
import com.ixlato.nationwide.utils.PreferenceUtils
import com.rd.PageIndicatorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The intro slides of the app's asset after the terms: paged with their dots; the last slide's button goes home. */
@RunWith(RobolectricTestRunner::class)
class IntroSlidesTest {

    /**
     * Flattens the view tree depth first, each parent before its children, so buttons on pages the
     * pager keeps beside the current one are found as well; that is why the search below also
     * filters on visibility.
     */
    private fun allViews(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun pageThroughTheSlidesThenHome() {
        PreferenceUtils.setGUID(app, "test-device")
        PreferenceUtils.setTermsAccepted(app, true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val opened = AppDriver.nextStarted(splash)
        assertEquals(IntroductionActivity::class.java.name, opened.component!!.className)
        val activity = AppDriver.launch(IntroductionActivity::class.java, opened)

        val pager = activity.findViewById<ViewPager>(R.id.dhOhioIntroControllerPager)
        val dots = activity.findViewById<PageIndicatorView>(R.id.dhOhioIntroControllerPageIndicatorView)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(3, dots.count)
        assertEquals(android.graphics.Color.parseColor("#0B5394"), dots.selectedColor)
        assertEquals("Welcome", activity.findViewById<TextView>(R.id.dhOhioModernControllerTvTitle).text.toString())

        pager.currentItem = 2
        // Setting currentItem changes the page, but the indicator follows through the pager's
        // callbacks, so the test waits for its selection to reach 2.
        AppDriver.idleUntil("the last slide") { dots.selection == 2 }
        val button = allViews(pager).filterIsInstance<Button>()
                .single { it.id == R.id.dhOhioModernControllerBtnButton && it.visibility == View.VISIBLE }
        assertEquals("Get Started", button.text.toString())
        button.performClick()
        assertEquals(HomeActivity::class.java.name, AppDriver.nextStarted(activity).component!!.className)
        assertTrue(activity.isFinishing)
        assertTrue(PreferenceUtils.hasShownIntro(app))
    }

    @Test
    fun slidesOfTheOldLibraryAreNotShown() {
        // use_new_library false: the slides are skipped.
        assertNull(DhOhioSlidesBuilder().getSlides("""{"use_new_library":false,"slides":[{"type":"modern","title":"A"}]}"""))
        // A bare array is read as slides; an unknown type falls back to a modern slide.
        val slides = DhOhioSlidesBuilder().getSlides("""[{"type":"carbon","title":"B","end_button":"Done"}]""")!!
        // The unknown "carbon" type comes back as Modern, and end_button fills its button text.
        assertTrue(slides.single() is Modern)
        assertEquals("Done", (slides.single() as Modern).button)
        // The JSON gives no colour, so the slide's active indicator colour stays null.
        assertNull(slides.single().activePageIndicatorColor)
    }
}

package com.ixlato.lib.ohio

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import com.ixlato.api.content.flow.P6TestApp
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.ohio.api.DhOhioSlidesBuilder
import com.ixlato.lib.ohio.model.slide.type.Modern
import com.rd.PageIndicatorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The intro slides from the app's asset: paged with their dots, the last slide's button ends the intro. */
@RunWith(RobolectricTestRunner::class)
@Config(application = P6TestApp::class)
class IntroSlidesTest {

    /** The app's IntroductionActivity (P8) is built the same way: a DhOhioActivity given the parsed slides. */
    class Intro : DhOhioActivity() {
        var completed = 0
        override fun onIntroCompleted() {
            completed++
        }
    }

    private fun allViews(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    private val context = RuntimeEnvironment.getApplication() as P6TestApp

    @Test
    fun pageThroughTheSlidesAndFinishTheIntro() {
        val slides = DhOhioSlidesBuilder().getSlides(DhUtils.loadJsonFromAsset(context, "introduction_slides.json"))!!
        assertEquals(listOf("Welcome", "Tool Kits", "Find Care"), slides.map { (it as Modern).title })
        val intent = Intent(context, Intro::class.java).putParcelableArrayListExtra(DhOhioActivity.SLIDES, slides)
        val activity = Robolectric.buildActivity(Intro::class.java, intent).setup().get()

        val pager = activity.findViewById<ViewPager>(R.id.dhOhioIntroControllerPager)
        val dots = activity.findViewById<PageIndicatorView>(R.id.dhOhioIntroControllerPageIndicatorView)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(3, dots.count)
        assertEquals(android.graphics.Color.parseColor("#0B5394"), dots.selectedColor)
        assertEquals("Welcome", activity.findViewById<TextView>(R.id.dhOhioModernControllerTvTitle).text.toString())

        pager.currentItem = 2
        P6TestApp.idleUntil("the last slide") { dots.selection == 2 }
        val button = allViews(pager).filterIsInstance<Button>()
                .single { it.id == R.id.dhOhioModernControllerBtnButton && it.visibility == View.VISIBLE }
        assertEquals("Get Started", button.text.toString())
        button.performClick()
        assertEquals(1, activity.completed)
    }

    @Test
    fun slidesOfTheOldLibraryAreNotShown() {
        // use_new_library false: the slides are skipped.
        assertNull(DhOhioSlidesBuilder().getSlides("""{"use_new_library":false,"slides":[{"type":"modern","title":"A"}]}"""))
        // A bare array is read as slides; an unknown type falls back to a modern slide.
        val slides = DhOhioSlidesBuilder().getSlides("""[{"type":"carbon","title":"B","end_button":"Done"}]""")!!
        assertTrue(slides.single() is Modern)
        assertEquals("Done", (slides.single() as Modern).button)
        assertNull(slides.single().activePageIndicatorColor)
    }
}

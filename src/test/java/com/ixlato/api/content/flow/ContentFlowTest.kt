package com.ixlato.api.content.flow

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.ixlato.api.content.flow.api.responses.DhContentImpl
import com.ixlato.api.content.flow.model.DhCategory
import com.ixlato.api.content.flow.ui.categories.DhContentCategoriesActivity
import com.ixlato.api.content.flow.ui.categories.DhContentCategoriesAdapter
import com.ixlato.api.content.flow.ui.detail.DhContentDetailActivity
import com.ixlato.api.content.flow.ui.sickday.DhContentSickDayActivity
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.content3.view.DhContentActionHeader
import com.ixlato.lib.content3.view.models.DhContentPartAudio
import com.ixlato.lib.content3.view.models.DhContentPartHtml
import com.ixlato.lib.content3.view.models.DhContentPartImage
import com.ixlato.lib.content3.view.models.DhContentPartPdf
import com.ixlato.lib.content3.view.models.DhContentPartVideo
import com.ixlato.lib.content3.view.DhContentItemRecyclerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Content categories, search, an article with its parts and sharing, and the sick-day guide. */
@RunWith(RobolectricTestRunner::class)
@Config(application = P6TestApp::class)
class ContentFlowTest {

    private val context = RuntimeEnvironment.getApplication() as P6TestApp
    private val params = ContentParams("501", "1115")

    private fun names(recycler: RecyclerView): List<String> {
        val adapter = recycler.adapter as DhContentCategoriesAdapter
        return (0 until adapter.itemCount).map { adapter.getItem(it).name }
    }

    @Test
    fun browseCategoriesAndSearchThem() {
        val intent = DhContentCategoriesActivity.getLaunchIntent(context, params, "1115", "Diabetes", DhContentImpl.getStaticType(context))
        val activity = Robolectric.buildActivity(DhContentCategoriesActivity::class.java, intent).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.contentCategoriesRecycler)
        P6TestApp.idleUntil("the categories") { recycler.adapter!!.itemCount == 4 }
        assertEquals("What Is Type 1 Diabetes?", names(recycler)[0])
        assertTrue(activity.findViewById<TextView>(R.id.contentCategoriesTvDescription).text.contains("type 1 diabetes"))
        assertTrue(P6TestApp.events.any { it.first == "medical_content_category_viewed" && it.second == "1115" })

        // The response is searchable: typing searches below the category after the debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val search = activity.findViewById<DhSearchView>(R.id.contentCategoriesSearchView).editText
        search.setText("insulin")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        P6TestApp.idleUntil("the search request") { P6TestApp.requests("GET", "categories/1115/search").isNotEmpty() }
        P6TestApp.idleUntil("the search results") { names(recycler) == listOf("What Is Type 1 Diabetes?", "Insulin", "How Insulin Works", "Giving an Insulin Shot") }
        assertEquals("insulin", P6TestApp.requests("GET", "categories/1115/search").last().query["q"])

        // Nothing found: the list is emptied (the empty state).
        search.setText("skateboard")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        P6TestApp.idleUntil("the empty state") { recycler.adapter!!.itemCount == 0 }

        // A topic opens its own list; a content item opens the article.
        search.setText("")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        P6TestApp.idleUntil("the categories again") { recycler.adapter!!.itemCount == 4 }
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle() // re-enables the debounced row clicks
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DhContentDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("3001", detail.getStringExtra("extra_id"))
    }

    @Test
    fun readAnArticleWithItsPartsAndShareIt() {
        val intent = DhContentDetailActivity.getLaunchIntent(context, params, "3001", "What Is Type 1 Diabetes?", DhContentImpl.getStaticType(context))
        val activity = Robolectric.buildActivity(DhContentDetailActivity::class.java, intent).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.contentDetailRecycler)
        P6TestApp.idleUntil("the article") { (recycler.adapter?.itemCount ?: 0) == 6 }
        val adapter = recycler.adapter as DhContentItemRecyclerAdapter
        val kinds = (0 until adapter.itemCount).map { adapter.getItem(it)::class.java }
        assertEquals(listOf(DhContentPartHtml::class.java, DhContentPartImage::class.java, DhContentPartPdf::class.java,
                DhContentPartAudio::class.java, DhContentPartVideo::class.java, DhContentPartVideo::class.java), kinds)
        // The media links point at the stand-in server.
        assertEquals(P6TestApp.server.baseUrl() + "media/diabetes-care-plan.pdf", (adapter.getItem(2) as DhContentPartPdf).url)
        assertTrue(P6TestApp.events.any { it.first == "medical_content_viewed" && it.second == "3001" })

        // Share: a text/html chooser with the title, the body, the media links and the footer.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "android"; name = "ChooserActivity" }
        })
        activity.findViewById<DhContentActionHeader>(R.id.contentDetailContentActionHeader).buttonRight.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/html", share.type)
        assertEquals("What Is Type 1 Diabetes?", share.getStringExtra(Intent.EXTRA_SUBJECT))
        val html = share.getStringExtra(Intent.EXTRA_HTML_TEXT)!!
        assertTrue(html.contains("<b>insulin</b>"))
        assertTrue(html.contains(P6TestApp.server.baseUrl() + "media/what-is-diabetes.mp3"))
        assertTrue(html.contains(context.getString(R.string.content_share_footer, context.getString(context.applicationInfo.labelRes))))
    }

    @Test
    fun sickDayGuideAsksTheQuestionOfItsOnlyCategory() {
        val intent = DhContentSickDayActivity.getLaunchIntent(context, params, "1175", "Feeling Sick")
        val activity = Robolectric.buildActivity(DhContentSickDayActivity::class.java, intent).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.contentSickdayRecycler)
        P6TestApp.idleUntil("the sick-day answers") { recycler.adapter!!.itemCount == 2 }
        assertEquals("Is your child throwing up or unable to eat?", activity.findViewById<TextView>(R.id.contentSickdayTvQuestion).text.toString())
        assertEquals(listOf("categories/1175", "categories/1176"),
                P6TestApp.server.requests().filter { it.path.startsWith("categories/117") }.map { it.path }.takeLast(2))
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle() // re-enables the debounced row clicks
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals("3102", detail.getStringExtra("extra_id"))
    }

    @Test
    fun aCategoryWithoutSearchIdSearchesItsModule() {
        // 2101 names no search id: the search goes to the module of its first category (1115).
        val interactor = org.koin.java.KoinJavaComponent.get(
                com.ixlato.api.content.flow.ui.categories.DhContentCategoriesContract.Interactor::class.java)
        interactor.getCategories("2101").blockingFirst()
        val found = interactor.getCategoriesSearch("2101", "low").blockingFirst()
        assertEquals(listOf("Treating Low Blood Sugar"), found.map { it.name })
        assertEquals("low", P6TestApp.requests("GET", "modules/1115/search").single().query["q"])
    }
}

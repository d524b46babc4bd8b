/*
 * Robolectric tests that open the content screens the way the app opens them, through
 * ContentDriver and AppDriver, and check their lists, the requests recorded and the analytics
 * tracked. The @Before hook registers the device before every test. Request counts are taken
 * before an action, so indexing with that count picks out the request the action sent. Searches
 * advance the main looper by 500 ms because the search view sends its query only after a debounce.
 */
package com.ixlato.api.content.flow

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.api.content.flow.ContentDriver.app
import com.ixlato.api.content.flow.ui.categories.DhContentCategoriesActivity
import com.ixlato.api.content.flow.ui.categories.DhContentCategoriesAdapter
import com.ixlato.api.content.flow.ui.categories.DhContentCategoriesContract
import com.ixlato.api.content.flow.ui.detail.DhContentDetailActivity
import com.ixlato.api.content.flow.ui.sickday.DhContentSickDayActivity
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.content3.view.DhContentActionHeader
import com.ixlato.lib.content3.view.DhContentItemRecyclerAdapter
import com.ixlato.lib.content3.view.models.DhContentPartAudio
import com.ixlato.lib.content3.view.models.DhContentPartHtml
import com.ixlato.lib.content3.view.models.DhContentPartImage
import com.ixlato.lib.content3.view.models.DhContentPartPdf
import com.ixlato.lib.content3.view.models.DhContentPartVideo
import com.ixlato.nationwide.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.ixlato.nationwide.R as AppR

/** Content categories and their search, an article with its parts and sharing, and the sick-day guide. */
@RunWith(RobolectricTestRunner::class)
class ContentFlowTest {

    @Before
    fun registered() = ContentDriver.registered()

    /**
     * Names are read from the adapter rather than from views, so rows off screen are included.
     */
    private fun names(recycler: RecyclerView): List<String> {
        val adapter = recycler.adapter as DhContentCategoriesAdapter
        return (0 until adapter.itemCount).map { adapter.getItem(it).name }
    }

    private fun search(view: DhSearchView, text: String) {
        view.editText.setText(text)
        // Advancing the paused main looper by 500 ms lets the debounce fire; the request itself
        // completes in the idleUntil that follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun browseTheToolKitsEducationAndSearchIt() {
        // Baseline of tracks, so only the events caused by this test's screens are checked.
        val tracked = ContentDriver.tracked()
        val home = ContentDriver.toolKitHome()
        // tapRow returns the intent the tap started, and the categories screen is then launched
        // from that intent.
        val opened = ContentDriver.tapRow(home, home.findViewById(AppR.id.toolsHomescreenRecycler), app.getString(AppR.string.tools_homescreen_diabetes_overview))
        assertEquals(DhContentCategoriesActivity::class.java.name, opened.component!!.className)
        val activity = AppDriver.launch(DhContentCategoriesActivity::class.java, opened)
        val recycler = activity.findViewById<RecyclerView>(R.id.contentCategoriesRecycler)
        // Waits until the adapter holds four categories.
        AppDriver.idleUntil("the categories") { recycler.adapter!!.itemCount == 4 }
        assertEquals("What Is Type 1 Diabetes?", names(recycler)[0])
        assertTrue(activity.findViewById<TextView>(R.id.contentCategoriesTvDescription).text.contains("type 1 diabetes"))
        // Opening the category tracks its id as the event's data.
        assertTrue(ContentDriver.eventsSince(tracked).contains("medical_content_category_viewed" to "1115"))

        // The response is searchable: typing searches below the category after the debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val searchView = activity.findViewById<DhSearchView>(R.id.contentCategoriesSearchView)
        // Count taken before typing, so indexing with it selects the request this search sent.
        val searches = AppDriver.requests("GET", "categories/1115/search").size
        search(searchView, "insulin")
        // The results must become exactly these four names, in this order.
        AppDriver.idleUntil("the search results") { names(recycler) == listOf("What Is Type 1 Diabetes?", "Insulin", "How Insulin Works", "Giving an Insulin Shot") }
        assertEquals("insulin", AppDriver.requests("GET", "categories/1115/search")[searches].query["q"])

        // Nothing found: the list is emptied (the empty state).
        search(searchView, "skateboard")
        // A query that matches nothing empties the adapter.
        AppDriver.idleUntil("the empty state") { recycler.adapter!!.itemCount == 0 }

        // Cleared: the categories again; a content item opens the article.
        search(searchView, "")
        // Clearing the text brings back the four categories.
        AppDriver.idleUntil("the categories again") { recycler.adapter!!.itemCount == 4 }
        val detail = ContentDriver.tapRow(activity, recycler, "What Is Type 1 Diabetes?")
        assertEquals(DhContentDetailActivity::class.java.name, detail.component!!.className)
        // The tapped article's id travels in the extra_id extra.
        assertEquals("3001", detail.getStringExtra("extra_id"))
    }

    @Test
    fun readAnArticleWithItsPartsAndShareIt() {
        val tracked = ContentDriver.tracked()
        // Opens article 3001 and waits until all six of its parts are in the adapter.
        val activity = ContentDriver.article("3001", "What Is Type 1 Diabetes?", 6)
        val adapter = activity.findViewById<RecyclerView>(R.id.contentDetailRecycler).adapter as DhContentItemRecyclerAdapter
        // Part kinds are compared by runtime class in adapter order, so the sequence is checked as
        // well as the types.
        val kinds = (0 until adapter.itemCount).map { adapter.getItem(it)::class.java }
        assertEquals(listOf(DhContentPartHtml::class.java, DhContentPartImage::class.java, DhContentPartPdf::class.java,
                DhContentPartAudio::class.java, DhContentPartVideo::class.java, DhContentPartVideo::class.java), kinds)
        // The media links point at the stand-in server.
        assertEquals(AppDriver.server().baseUrl() + "media/diabetes-care-plan.pdf", (adapter.getItem(2) as DhContentPartPdf).url)
        // Viewing an article tracks its id.
        assertTrue(ContentDriver.eventsSince(tracked).contains("medical_content_viewed" to "3001"))

        // Share: a text/html chooser with the title, the body, the media links and the footer.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER), ResolveInfo().apply {
            // Registering an activity for ACTION_CHOOSER gives the share button something to
            // start.
            activityInfo = ActivityInfo().apply { packageName = "android"; name = "ChooserActivity" }
        })
        // The action header's right button starts the share.
        activity.findViewById<DhContentActionHeader>(R.id.contentDetailContentActionHeader).buttonRight.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share intent itself rides inside the chooser as EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/html", share.type)
        assertEquals("What Is Type 1 Diabetes?", share.getStringExtra(Intent.EXTRA_SUBJECT))
        val html = share.getStringExtra(Intent.EXTRA_HTML_TEXT)!!
        // The body keeps the article's HTML markup; here it is a bold word.
        assertTrue(html.contains("<b>insulin</b>"))
        assertTrue(html.contains(AppDriver.server().baseUrl() + "media/what-is-diabetes.mp3"))
        // The footer string is formatted with the app's own label.
        assertTrue(html.contains(app.getString(R.string.content_share_footer, app.getString(app.applicationInfo.labelRes))))
    }

    @Test
    fun sickDayGuideAsksTheQuestionOfItsOnlyCategory() {
        val home = ContentDriver.toolKitHome()
        // The feeling-sick row of the tool-kit home opens the sick-day guide rather than a
        // category list.
        val opened = ContentDriver.tapRow(home, home.findViewById(AppR.id.toolsHomescreenRecycler), app.getString(AppR.string.tools_homescreen_diabetes_feeling_sick))
        assertEquals(DhContentSickDayActivity::class.java.name, opened.component!!.className)
        val activity = AppDriver.launch(DhContentSickDayActivity::class.java, opened)
        val recycler = activity.findViewById<RecyclerView>(R.id.contentSickdayRecycler)
        // Waits until the two answers are listed.
        AppDriver.idleUntil("the sick-day answers") { recycler.adapter!!.itemCount == 2 }
        assertEquals("Is your child throwing up or unable to eat?", activity.findViewById<TextView>(R.id.contentSickdayTvQuestion).text.toString())
        // The guide's category (the app's setting 1175) has one category below it, whose answers show.
        assertEquals(listOf("categories/1175", "categories/1176"),
                AppDriver.server().requests().filter { it.path.startsWith("categories/117") }.map { it.path }.takeLast(2))
        // Tapping the second answer opens article 3102.
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("3102", AppDriver.nextStarted(activity).getStringExtra("extra_id"))
    }

    @Test
    fun aCategoryWithoutSearchIdSearchesItsModule() {
        // 2101 names no search id: the search goes to the module of its first category (1115).
        val interactor = KoinJavaComponent.get(DhContentCategoriesContract.Interactor::class.java)
        // blockingFirst waits for the categories of 2101 to load before the search is made.
        interactor.getCategories("2101").blockingFirst()
        val searches = AppDriver.requests("GET", "modules/1115/search").size
        // Searching with the category id returns only the one matching item.
        val found = interactor.getCategoriesSearch("2101", "low").blockingFirst()
        assertEquals(listOf("Treating Low Blood Sugar"), found.map { it.name })
        // Indexing with the earlier count picks out this search's request, whose q parameter
        // carries the query.
        assertEquals("low", AppDriver.requests("GET", "modules/1115/search")[searches].query["q"])
    }
}

package com.ixlato.api.content.flow

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.ixlato.api.content.flow.api.responses.DhContentImpl
import com.ixlato.api.content.flow.ui.detail.DhContentDetailActivity
import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.nationwide.AppDriver
import com.ixlato.nationwide.NationwideApplication
import com.ixlato.nationwide.ui.tools.homescreens.ToolsHomescreenActivity
import com.ixlato.nationwide.utils.PreferenceUtils

/** Reaches the content screens of the real app the way it opens them, for the content tests. */
object ContentDriver {

    val app: NationwideApplication get() = ApplicationProvider.getApplicationContext()

    /** The device registered and the intro seen, as after the app's first start. */
    fun registered() {
        PreferenceUtils.setGUID(app, "test-device")
        PreferenceUtils.setTermsAccepted(app, true)
        PreferenceUtils.setHasShownIntro(app, true)
    }

    /** Emma's (501) diabetes tool-kit home screen, as her dashboard opens it. */
    fun toolKitHome(): ToolsHomescreenActivity = AppDriver.launch(ToolsHomescreenActivity::class.java,
            ToolsHomescreenActivity.getLaunchIntent(app, "1115", "Diabetes", "501", "Emma"))

    /** Taps the row of the list that shows this text and returns the screen it starts. */
    fun tapRow(activity: android.app.Activity, list: RecyclerView, text: String): Intent {
        AppDriver.idleUntil("the row $text") { layOutAll(list); AppDriver.findByText(list, text) != null }
        var row: View = AppDriver.findByText(list, text)!!
        while (row.parent !== list) row = row.parent as View
        row.performClick()
        return AppDriver.nextStarted(activity)
    }

    /** An article of the diabetes tool kit, opened as its category list opens it, once its parts show. */
    fun article(id: String, title: String, parts: Int): DhContentDetailActivity {
        val intent = DhContentDetailActivity.getLaunchIntent(app, ContentParams("501", "1115"), id, title, DhContentImpl.getStaticType(app))
        val activity = AppDriver.launch(DhContentDetailActivity::class.java, intent)
        val list = activity.findViewById<RecyclerView>(R.id.contentDetailRecycler)
        AppDriver.idleUntil("the article's parts") { (list.adapter?.itemCount ?: 0) == parts }
        return activity
    }

    /** Lays the list out tall enough for all its rows to have views (the test screen is small). */
    private fun layOutAll(list: RecyclerView) {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
    }

    /** The view of the article's part at this position, laid out. */
    fun part(article: DhContentDetailActivity, position: Int): View {
        val list = article.findViewById<RecyclerView>(R.id.contentDetailRecycler)
        layOutAll(list)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** How many tracks the app's analytics has seen so far. */
    fun tracked() = DhTrackerSingleton.getTrack().size

    /** The analytics events (name, data) the app sent after the first [from] tracks. */
    fun eventsSince(from: Int) = DhTrackerSingleton.getTrack().drop(from)
            .filterIsInstance<DhTracker.Event>().map { it.getDuetName() to it.getDuetData() }
}

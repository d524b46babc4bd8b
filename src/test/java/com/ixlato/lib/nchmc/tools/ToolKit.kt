package com.ixlato.lib.nchmc.tools

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter
import com.ixlato.nationwide.AppDriver
import com.ixlato.nationwide.ui.tools.homescreens.ToolsHomescreenActivity
import com.ixlato.nationwide.ui.tools.homescreens.items.ToolsHomescreenItem
import org.junit.Assert.assertEquals

/** Reaches the journal screens as the app does: a child's tool-kit home screen and a tap on one of its tiles. */
object ToolKit {
    const val DIABETES = "1115"
    const val NICU = "1216"
    const val EPILEPSY = "1244"

    val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Opens the tool kit's home screen for the child, taps the tile with that name and starts what it opens. A child
     * the stand-in doesn't hold (a test's own, its entries kept apart) has a profile until the tap, as the home
     * screen needs; the family list then keeps the seeded children.
     */
    fun <T : Activity> open(type: Class<T>, module: String, child: String, tileName: Int): T {
        val profiles = AppDriver.server().get("profiles") as JsonArray
        val own = JsonObject().apply { addProperty("id", child); addProperty("first_name", "Emma"); addProperty("last_name", "Carter") }
            .takeIf { profiles.none { it.asJsonObject["id"].asString == child } }?.also(profiles::add)
        val home = AppDriver.launch(ToolsHomescreenActivity::class.java,
            ToolsHomescreenActivity.getLaunchIntent(app, module, "Tool kit", child, "Emma Carter"))
        val started = try { tapRow(home) { it is ToolsHomescreenItem && it.nameResId == tileName } } finally { own?.let(profiles::remove) }
        assertEquals(type.name, started.component!!.className)
        return AppDriver.launch(type, started)
    }

    /** Another screen comes in front of the activity and goes again: it is paused and stopped, then started and resumed. */
    fun away(activity: Activity) {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(activity); instrumentation.callActivityOnStop(activity)
        instrumentation.callActivityOnRestart(activity); instrumentation.callActivityOnStart(activity)
        instrumentation.callActivityOnResume(activity)
        AppDriver.idle()
    }

    /** Scrolls the list (the first under root) to the row whose item matches, taps it and returns the intent it starts. */
    fun tapRow(activity: Activity, root: View = activity.window.decorView, matches: (Any?) -> Boolean): Intent {
        val recycler = findRecycler(root)!!
        var position = -1
        AppDriver.idleUntil("the row") {
            val adapter = recycler.adapter as DhBaseRecyclerAdapter<*, *>
            position = (0 until adapter.itemCount).firstOrNull { matches(adapter.getItem(it)) } ?: -1
            position >= 0
        }
        recycler.scrollToPosition(position)
        val exactly = { size: Int -> MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) }
        recycler.measure(exactly(recycler.width), exactly(recycler.height))
        recycler.layout(recycler.left, recycler.top, recycler.right, recycler.bottom)
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return AppDriver.nextStarted(activity)
    }

    private fun findRecycler(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRecycler(view.getChildAt(it)) }
        else -> null
    }
}

package com.ixlato.lib.medicine

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixlato.lib.actionplan.ActionPlanActivity
import com.ixlato.lib.actionplan.ActionPlanType
import com.ixlato.lib.actionplan.webview.ActionPlanWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A child's saved action plan opens on the plan's page (GET profile_settings/TYPE has data). */
@RunWith(RobolectricTestRunner::class)
@Config(application = P5TestApp::class)
class ActionPlanTest {

    private val server = P5TestApp.server

    @Test
    fun savedPlanOpensAsFilledPage() {
        if (server.get("profile_settings") !is JsonArray) server.put("profile_settings", JsonArray())
        (server.get("profile_settings") as JsonArray).add(JsonObject().apply {
            addProperty("type", "HeadacheActionPlan")
            addProperty("profile_id", "503")
            add("data", JsonObject().apply {
                addProperty("headache_call_doctor", "Pain lasts > 3 days")
                addProperty("headache_doctor", "Dr. Lee")
            })
        })
        val context = RuntimeEnvironment.getApplication()
        val start = Robolectric.buildActivity(ActionPlanActivity::class.java,
            ActionPlanActivity.getLaunchIntent(context, "503", "Emma", ActionPlanType.HEADACHE)).setup().get()
        var next: android.content.Intent? = null
        P5TestApp.idleUntil("the plan screen") { next = shadowOf(start).nextStartedActivity; next != null }
        assertEquals(ActionPlanWebViewActivity::class.java.name, next!!.component!!.className)
    }
}

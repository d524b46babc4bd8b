package com.ixlato.care

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.ixlato.api.content.flow.P6TestApp
import com.ixlato.care.api.CareApiService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException

/** Assigning tool kits (care modules) to a child and removing them, through careModule's CareApiService. */
@RunWith(RobolectricTestRunner::class)
@Config(application = P6TestApp::class)
class CareModulesTest {

    private val api = KoinJavaComponent.get(CareApiService::class.java)

    private fun subscribed(profileId: String) =
            (P6TestApp.server.get("profiles/$profileId") as JsonObject).getAsJsonArray("profiles")[0].asJsonObject
                    .getAsJsonArray("subscribed_categories").map { it.asJsonObject["id"].asString }

    @Test
    fun assignAndRemoveToolKitsForAChild() {
        P6TestApp.server.put("profiles/601", JsonParser.parseString(
                """{"profiles":[{"id":"601","first_name":"Ava","subscribed_categories":[{"id":"1216","name":"NICU"}]}]}"""))
        assertEquals(listOf("NICU", "Diabetes", "Epilepsy", "Headache"), api.getModules().blockingGet().modules!!.map { it.name })
        assertEquals(listOf("Diabetes"), api.getModule("1115").blockingGet().modules!!.map { it.name })

        api.assignModule("1115", "601", JsonPrimitive(" ")).blockingAwait()
        assertEquals(listOf("1216", "1115"), subscribed("601"))
        assertEquals("601", P6TestApp.requests("POST", "modules/1115").single().query["profile_id"])

        api.deleteModule("1216", "601").blockingAwait()
        assertEquals(listOf("1115"), subscribed("601"))
    }

    @Test
    fun anUnknownToolKitIsRefused() {
        val error = api.assignModule("9999", "601", JsonPrimitive(" ")).blockingGet()
        assertTrue(error is HttpException && error.code() == 404)
    }
}

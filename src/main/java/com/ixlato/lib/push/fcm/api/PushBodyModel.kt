/*
 * Request body for the send call, with JSON keys registration_ids and data.
 */
package com.ixlato.lib.push.fcm.api

import com.squareup.moshi.Json

data class PushBodyModel(
    @Json(name = "registration_ids")
    val registrationIds: MutableList<String>,
    @Json(name = "data")
    val data: Map<String, String>
)

/*
 * Moshi model for a slide list and a flag, both null when their JSON keys are missing.
 */
package com.ixlato.lib.ohio.model.slide

import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide
import com.squareup.moshi.Json

data class DhOhioSlidesWrapper(
    @Json(name = "use_new_library") val useNewLibrary: Boolean? = null,
    @Json(name = "slides") val slides: List<DhOhioBaseSlide>? = null
)

/*
 * Turns a JSON string into a list of slides by decoding it as a DhOhioSlidesWrapper through
 * DhOhioSlidesWrapperAdapter. It returns null when the wrapper or its slides are null.
 */
package com.ixlato.lib.ohio.api

import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.lib.ohio.model.slide.DhOhioSlidesWrapper
import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class DhOhioSlidesBuilder {

  fun getSlides(jsonString: String) : ArrayList<DhOhioBaseSlide>? {
    // A new wrapper adapter is created on every call, so the slides and useNewLib fields it keeps
    // are never carried over from an earlier string.
    val moshi: Moshi = Moshi.Builder().add(DhOhioSlidesWrapperAdapter()).add(KotlinJsonAdapterFactory()).build()
    val adapter: JsonAdapter<DhOhioSlidesWrapper> = moshi.adapter(DhOhioSlidesWrapper::class.java)
    val wrapper: DhOhioSlidesWrapper? = adapter.fromJson(jsonString)
    wrapper?.slides?.let { return it.toArrayList() }
    return null
  }
}

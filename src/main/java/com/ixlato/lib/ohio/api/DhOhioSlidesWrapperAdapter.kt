/*
 * Decodes the slide payload in one of two shapes: a bare JSON array of slides, or an object with
 * use_new_library and slides fields. A peeked copy is probed for an array first. If that probe
 * fails with JsonDataException, the object form is read from the real reader. Each slide goes
 * through DhOhioBaseSlideAdapter, and the adapter's fields are returned wrapped together.
 */
package com.ixlato.lib.ohio.api

import com.ixlato.lib.ohio.model.slide.DhOhioSlidesWrapper
import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import timber.log.Timber

class DhOhioSlidesWrapperAdapter {

    private val moshi: Moshi = Moshi.Builder()
            .add(DhOhioBaseSlideAdapter())
            .add(KotlinJsonAdapterFactory())
            .build()

    /**
     * These fields persist across calls on the same instance, so an object whose slides are
     * skipped returns whatever slides an earlier call stored.
     */
    var slides: List<DhOhioBaseSlide>? = null
    var useNewLib: Boolean = false

    @FromJson
    fun fromJson(reader: JsonReader): DhOhioSlidesWrapper {
      var isArray = false
      try {
        val peek = reader.peekJson()
        peek.beginArray()
        // Set only after beginArray succeeds on the copy. A JsonDataException thrown while
        // decoding the list itself is therefore rethrown rather than treated as the object form.
        isArray = true
        useNewLib = false
        val type = Types.newParameterizedType(List::class.java, DhOhioBaseSlide::class.java)
        val adapter: JsonAdapter<List<DhOhioBaseSlide>> = moshi.adapter(type)
        slides = adapter.fromJson(reader)
      } catch (je : JsonDataException) {
        if (isArray) throw je
        Timber.e(je)

        // Not a plain array: read the slides from the wrapping object
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.nextName()) {
            "use_new_library" -> {
              useNewLib = reader.nextBoolean()
            }
            "slides" -> {
              // Property order matters. Slides are decoded only if use_new_library came earlier
              // and was true. {"slides":[...],"use_new_library":true} skips the slides but still
              // reports true.
              if (useNewLib) {
                val type = Types.newParameterizedType(List::class.java, DhOhioBaseSlide::class.java)
                val adapter: JsonAdapter<List<DhOhioBaseSlide>> = moshi.adapter(type)
                slides = adapter.fromJson(reader)
              } else {
                reader.skipValue()
              }
            }
            else -> {
              reader.skipValue()
            }
          }
        }
        reader.endObject()
      }

      return DhOhioSlidesWrapper(useNewLib, slides)
    }

    @ToJson
    fun toJson(writer: JsonWriter, slidesWrapper: DhOhioSlidesWrapper) {
    }

}

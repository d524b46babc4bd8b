/*
 * Moshi adapter that decodes one slide of several concrete types. It reads the first property's
 * value from a peeked copy and uppercases it to pick a DhOhioSlideType. It then decodes the
 * matching class from a second copy and skips the object in the real reader. If the type is
 * unknown or the typed decode throws, the untouched reader is decoded as Modern instead.
 */
package com.ixlato.lib.ohio.api

import com.ixlato.lib.ohio.model.slide.type.Beryllium
import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide
import com.ixlato.lib.ohio.model.slide.type.DhOhioSlideType
import com.ixlato.lib.ohio.model.slide.type.DhOhioSlideType.BERYLLIUM
import com.ixlato.lib.ohio.model.slide.type.DhOhioSlideType.HELIUM
import com.ixlato.lib.ohio.model.slide.type.DhOhioSlideType.HYDROGEN
import com.ixlato.lib.ohio.model.slide.type.DhOhioSlideType.LITHIUM
import com.ixlato.lib.ohio.model.slide.type.DhOhioSlideType.MODERN
import com.ixlato.lib.ohio.model.slide.type.DhOhioSlideType.MODERN_NCH
import com.ixlato.lib.ohio.model.slide.type.Helium
import com.ixlato.lib.ohio.model.slide.type.Hydrogen
import com.ixlato.lib.ohio.model.slide.type.Lithium
import com.ixlato.lib.ohio.model.slide.type.Modern
import com.ixlato.lib.ohio.model.slide.type.ModernNch
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Locale

class DhOhioBaseSlideAdapter {

    companion object {
        /**
         * A single Moshi with reflective Kotlin adapters, shared by all instances, which builds
         * each concrete slide class.
         */
        private val MOSHI: Moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()
    }

    @FromJson
    fun fromJson(reader: JsonReader): DhOhioBaseSlide?  {
      // Read the type from the first property without consuming the reader
      val copy = reader.peekJson()
      copy.beginObject()
      // The type must be the first property, whatever its name. Example: {"type":"lithium",...}
      // yields "LITHIUM". These reads sit outside the try, so a non-object value or a non-string
      // first value throws out of fromJson instead of reaching the Modern fallback.
      copy.skipName()
      val type = copy.nextString().toUpperCase(Locale.ROOT)
      // Typed decoding reads from its own copy so the reader stays whole for the fallback
      val attempt = reader.peekJson()
      try {
        // valueOf throws IllegalArgumentException for a name outside the enum, such as "CARBON",
        // and the catch below then decodes the object as Modern.
        when (DhOhioSlideType.valueOf(type)) {
          HYDROGEN ->
          {
            // skipValue runs only after the decode returns, which moves the real reader past the
            // whole object. If the result is null, control falls through to the final return null
            // with the object already skipped.
            val slide = MOSHI.adapter(Hydrogen::class.java).fromJson(attempt).also { reader.skipValue() }
            if (slide!= null) {
              return slide
            }
          }
          HELIUM ->
          {
            val slide = MOSHI.adapter(Helium::class.java).fromJson(attempt).also { reader.skipValue() }
            if (slide!= null) {
              return slide
            }
          }
          BERYLLIUM ->
          {
            val slide = MOSHI.adapter(Beryllium::class.java).fromJson(attempt).also { reader.skipValue() }
            if (slide!= null) {
              return slide
            }
          }
          LITHIUM ->
          {
            val slide = MOSHI.adapter(Lithium::class.java).fromJson(attempt).also { reader.skipValue() }
            if (slide!= null) {
              return slide
            }
          }
          MODERN ->
          {
            val slide = MOSHI.adapter(Modern::class.java).fromJson(attempt).also { reader.skipValue() }
            if (slide!= null) {
              return slide
            }
          }
          MODERN_NCH ->
          {
            val slide = MOSHI.adapter(ModernNch::class.java).fromJson(attempt).also { reader.skipValue() }
            if (slide!= null) {
              return slide
            }
          }
          else -> {
            // Handles any enum constant without a branch above by returning null without advancing
            // the reader.
            return null
          }
        }
      } catch (e: Exception) {
          // Unknown type or unreadable slide: fall back to Modern
          val slide = MOSHI.adapter(Modern::class.java).fromJson(reader)
          // The real reader has not moved at this point, because skipValue only follows a typed
          // decode that returned. The Modern adapter therefore sees the whole object, and any
          // exception it throws is not caught here.
          if (slide != null) {
            return slide
          }
      }
      return null
    }

    @ToJson
    fun toJson(writer: JsonWriter, slide: DhOhioBaseSlide?) {
    }

}

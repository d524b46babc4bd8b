/*
 * Extension functions that load images into an ImageView through Picasso's shared instance, from a
 * URL or a file, with an optional placeholder shown while loading. The loadUrlOrFallBack variants
 * do not call Picasso for a null or empty URL and show the placeholder straight away.
 */
package com.ixlato.lib.ohio

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.NonNull
import com.squareup.picasso.Picasso
import java.io.File

fun ImageView.loadUrl(url: String) {
  Picasso.get().load(url).into(this)
}

fun ImageView.loadUrl(url: String, placeholder: Drawable) {
  Picasso.get().load(url) .placeholder(placeholder).into(this)
}

fun ImageView.loadUrl(url: String, @DrawableRes placeholderResId: Int) {
  Picasso.get().load(url).placeholder(placeholderResId).into(this)
}


/**
 * -1 means no placeholder, and it is the default; any other value is passed to Picasso as a
 * drawable resource id.
 */
fun ImageView.loadUrl(file: File,@DrawableRes placeholderResId: Int = -1) {
  Picasso.get().load(file).apply{
    if (placeholderResId != -1) {
      placeholder(placeholderResId)
    }
  }.into(this)
}

/**
 * An empty string counts as missing here, so "" shows the placeholder resource rather than
 * starting a request.
 */
fun ImageView.loadUrlOrFallBack(url: String?, @DrawableRes placeholderResId : Int) {
  if (!url.isNullOrEmpty()) {
    loadUrl(url, placeholderResId)
  } else {
    setImageResource(placeholderResId)
  }
}

fun ImageView.loadUrlOrFallBack(url: String?, @NonNull placeholder : Drawable) {
  if (!url.isNullOrEmpty()) {
    loadUrl(url, placeholder)
  } else {
    setImageDrawable(placeholder)
  }
}

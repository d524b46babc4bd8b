package com.ixlato.lib.imageloader.picasso

import com.ixlato.lib.imageloader.picasso.R

import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.squareup.picasso.Picasso

import java.io.File

/**
 * View tag key under which the loaded url is stored
 */
val URL_TAG: Int
    get() = R.string.imageloader_picasso_url_tag

fun ImageView.loadUrl(url: String) {
    Picasso.get().load(url).into(this)
    // The tag is set right after into() queues the request, so it holds the requested url even
    // before the image arrives.
    setTag(R.string.imageloader_picasso_url_tag, url)
}

fun ImageView.loadUrl(url: String, placeholder: Drawable) {
    Picasso.get().load(url).placeholder(placeholder).into(this)
    setTag(R.string.imageloader_picasso_url_tag, url)
}

fun ImageView.loadUrl(url: String, @DrawableRes placeholderResId: Int) {
    Picasso.get().load(url).placeholder(placeholderResId).into(this)
    setTag(R.string.imageloader_picasso_url_tag, url)
}

/**
 * -1 means no placeholder, and it is the default, so the builder gets a placeholder only when a
 * real resource id is given.
 */
fun ImageView.loadUrl(file: File, @DrawableRes placeholderResId: Int = -1) {
    val pic = Picasso.get().load(file)
    if (placeholderResId != -1) {
        pic.placeholder(placeholderResId)
    }
    pic.into(this)
    // The tag uses the absolute path, so a relative File("a.jpg") is stored resolved against the
    // process working directory.
    setTag(R.string.imageloader_picasso_url_tag, "file://${file.absoluteFile}")
}

fun ImageView.loadUrlOrFallBack(url: String?, @DrawableRes placeholderResId: Int) {
    if (!url.isNullOrEmpty()) {
        // The named argument selects the String and Int overload, not the File one.
        loadUrl(url, placeholderResId = placeholderResId)
    } else {
        setImageResource(placeholderResId)
        setTag(R.string.imageloader_picasso_url_tag, null)
    }
}

fun ImageView.loadUrlOrFallBack(url: String?, placeholder: Drawable) {
    if (!url.isNullOrEmpty()) {
        loadUrl(url, placeholder = placeholder)
    } else {
        setImageDrawable(placeholder)
        setTag(R.string.imageloader_picasso_url_tag, null)
    }
}

fun ImageView.loadFileOrFallBack(imagePath: String?, @DrawableRes placeholderResId: Int) {
    if (imagePath.isNullOrEmpty()) {
        setImageResource(placeholderResId)
        setTag(R.string.imageloader_picasso_url_tag, null)
    } else {
        loadUrl("file://$imagePath", placeholderResId = placeholderResId)
    }
}

@JvmOverloads
fun ImageView.loadWithPlaceholderAndDefault(url: String?, @DrawableRes defaultResId: Int,
                                            @DrawableRes placeholderResId: Int = R.color.dh_selector_color_pressed) {
    if (url.isNullOrEmpty()) {
        setImageResource(defaultResId)
        setTag(R.string.imageloader_picasso_url_tag, null)
    } else {
        Picasso.get()
                .load(url)
                .placeholder(placeholderResId)
                .error(defaultResId)
                .into(this)
        setTag(R.string.imageloader_picasso_url_tag, url)
    }
}

package com.ixlato.lib.milton.setu.springboard

import android.content.Intent

/** Base class for [CustomSpringboardMenuItem] and [CustomSpringboardBanner] */
abstract class BridgeSpringboardMenuItem(
    open val featureName: String?,
    val clickable: Boolean,
    open val title: String,
    open val subtitle: String,
    open val drawableId: Int,
    open val drawableBorderEnabled: Boolean,
    open val alertCount: Int,
    open val intent: Intent?,
)

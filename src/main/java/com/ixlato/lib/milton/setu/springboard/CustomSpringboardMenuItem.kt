/*
 * Clickable springboard tile that hands its fields to BridgeSpringboardMenuItem with clickable
 * fixed to true. Its intent defaults to null, and data-class equality compares all seven
 * constructor values.
 */
package com.ixlato.lib.milton.setu.springboard

import android.content.Intent

data class CustomSpringboardMenuItem(
    override val featureName: String?,
    override val title: String,
    override val subtitle: String,
    override val drawableId: Int,
    override val drawableBorderEnabled: Boolean,
    override val alertCount: Int,
    override val intent: Intent? = null,
) : BridgeSpringboardMenuItem(featureName, true, title, subtitle, drawableId, drawableBorderEnabled, alertCount, intent)

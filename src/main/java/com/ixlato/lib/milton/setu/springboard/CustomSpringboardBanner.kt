/*
 * Springboard banner that carries only a title and drawable; it is never clickable.
 */
package com.ixlato.lib.milton.setu.springboard

data class CustomSpringboardBanner(
    override val title: String,
    override val drawableId: Int,
) : BridgeSpringboardMenuItem(null, false, title, "", drawableId, false, 0, null)

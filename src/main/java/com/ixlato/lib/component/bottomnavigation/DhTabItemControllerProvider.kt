/*
 * Describes one bottom-navigation tab: its title, icon and color resources and the controller it
 * shows; subclasses supply getController and may supply an intent.
 */
package com.ixlato.lib.component.bottomnavigation

import android.content.Context
import android.content.Intent
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.R

abstract class DhTabItemControllerProvider {

    val titleResId: Int
    val drawableResId: Int
    val colorResId: Int

    constructor(
        titleResId: Int,
        drawableResId: Int,
        colorResId: Int = R.color.dh_color_primary_accent
    ) {
        this.titleResId = titleResId
        this.drawableResId = drawableResId
        this.colorResId = colorResId
    }

    abstract fun getController(): Controller

    /**
     * Null by default, meaning the tab has no intent.
     */
    open fun getIntent(context: Context) : Intent? {
        return null
    }

}

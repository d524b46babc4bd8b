/*
 * Flow carrying a Fragment to show, with an optional tag and animation, both null by default.
 */
package com.ixlato.lib.mvvm

import androidx.fragment.app.Fragment

import com.ixlato.lib.component.ui.DhFragmentAnimation

abstract class FlowFragment: Mvvm.Flow {
    abstract fun getFragment(): Fragment
    open fun getFragmentTag(): String? = null
    open fun getAnimation(): DhFragmentAnimation? = null
}

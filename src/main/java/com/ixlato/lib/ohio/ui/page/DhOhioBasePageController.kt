/*
 * Shared base for intro page controllers that holds the intro action listener only between attach
 * and detach, taking it from the hosting activity.
 */
package com.ixlato.lib.ohio.ui.page

import android.os.Bundle
import android.view.View
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.ohio.ui.main.DhOhioMainController

abstract class DhOhioBasePageController(args: Bundle): Controller(args) {
    var actionListener: DhOhioMainController.IntroActionListener? = null

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The hosting activity is expected to implement the intro listener
        actionListener = activity as DhOhioMainController.IntroActionListener
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Clearing it on detach stops the page from keeping a reference to the activity.
        actionListener = null
    }
}

/*
 * Hosts the intro flow: the activity takes the slide list from its launching intent, hides the
 * subtitle and toolbar, and supplies a main controller built from those slides as its root.
 * Subclasses must also act as that controller's intro action listener.
 */
package com.ixlato.lib.ohio

import android.os.Bundle
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide
import com.ixlato.lib.ohio.ui.main.DhOhioMainController

abstract class DhOhioActivity : DhBaseConductorActivity(), DhOhioMainController.IntroActionListener {

  private lateinit var slides: List<DhOhioBaseSlide>

  companion object {
      const val SLIDES = "extra_slides"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Assigned before super.onCreate so that slides is already set if the base class reads
    // rootController during its setup; without the extra, the activity fails with
    // IllegalArgumentException.
    slides = intent.getParcelableArrayListExtra(SLIDES) ?: throw IllegalArgumentException("Error need to pass in the intro slides")
    super.onCreate(savedInstanceState)
    showSubtitle(false)
    toolbarHelper.showToolbar(false)
  }

  override val rootController: Controller
      get() = DhOhioMainController.newInstance(slides.toArrayList())
}

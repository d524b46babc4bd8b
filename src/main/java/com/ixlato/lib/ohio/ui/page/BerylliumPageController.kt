/*
 * Builds one intro page from a Beryllium slide: newInstance packs the slide into the args Bundle,
 * the constructor reads it back, and onCreateView inflates the layout and applies the slide's
 * image, colours and button. Pressing the button reports intro completion to the listener that the
 * base class takes from the activity on attach.
 */
package com.ixlato.lib.ohio.ui.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import co.uk.alt236.reflectivedrawableloader.ReflectiveDrawableLoader
import com.ixlato.lib.ohio.R
import com.ixlato.lib.ohio.loadUrlOrFallBack
import com.ixlato.lib.ohio.model.slide.element.applyTo
import com.ixlato.lib.ohio.model.slide.type.Beryllium
import kotlin.jvm.JvmStatic

class BerylliumPageController(args: Bundle):
    DhOhioBasePageController(args),
    View.OnClickListener
{

    companion object {
        private const val EXTRA_DATA = "extra_intro_data"

        @JvmStatic
        fun newInstance(data: Beryllium): BerylliumPageController {
            // Keeping the slide in args rather than only in a field lets Conductor rebuild the
            // controller through the Bundle constructor with the same data.
            val args = Bundle()
            args.putParcelable(EXTRA_DATA, data)
            return BerylliumPageController(args)
        }
    }

    // The !! throws when args lack the EXTRA_DATA entry, so instances should come from
    // newInstance.
    private val data: Beryllium = args.getParcelable<Beryllium>(EXTRA_DATA)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val root = inflater.inflate(R.layout.dh_ohio_beryllium_controller, container, false)
        root.findViewById<ImageView>(R.id.dhOhioBerylliumControllerIvImage).loadUrlOrFallBack(
            data.image?.url,
            ReflectiveDrawableLoader.getInstance(root.context).getDrawableId(data.image?.name, 0)
        )
        data.backgroundColorValue?.let { root.setBackgroundColor(it) }
        data.bottomBarColorValue?.let { root.findViewById<View>(R.id.dhOhioBerylliumControllerViewBottomBar).setBackgroundColor(it) }
        // The button is made visible only when the slide gives it text.
        data.button?.text?.let {
            root.findViewById<Button>(R.id.dhOhioBerylliumControllerBtnButton).text = it
            root.findViewById<Button>(R.id.dhOhioBerylliumControllerBtnButton).visibility = View.VISIBLE
        }
        data.button?.applyTo(root.findViewById(R.id.dhOhioBerylliumControllerBtnButton),
            data.backgroundColorValue)
        root.findViewById<Button>(R.id.dhOhioBerylliumControllerBtnButton).setOnClickListener(this)
        return root
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.dhOhioBerylliumControllerBtnButton) {
            // actionListener is null while the page is detached, so a click then does nothing.
            actionListener?.onIntroCompleted()
        }
    }
}

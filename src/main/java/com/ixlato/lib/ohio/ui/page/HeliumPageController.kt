/*
 * Builds one intro page from a Helium slide, made through newInstance, which packs the slide into
 * the args Bundle that the constructor reads back. onCreateView fills the title, headline and body
 * texts, making each visible only when it has text, then loads and tints the image, styles the
 * button and colours the background, divider and bottom bar. Any null part leaves that view as the
 * layout defines it. A button click reports intro completion to the listener that the base class
 * sets on attach.
 */
package com.ixlato.lib.ohio.ui.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import co.uk.alt236.reflectivedrawableloader.ReflectiveDrawableLoader
import com.ixlato.lib.ohio.R
import com.ixlato.lib.ohio.loadUrlOrFallBack
import com.ixlato.lib.ohio.model.slide.element.applyTo
import com.ixlato.lib.ohio.model.slide.type.Helium
import kotlin.jvm.JvmStatic

class HeliumPageController(args: Bundle) : DhOhioBasePageController(args), View.OnClickListener {

    companion object {
        private const val EXTRA_DATA = "extra_intro_data"

        @JvmStatic
        fun newInstance(data: Helium): HeliumPageController {
            val args = Bundle()
            args.putParcelable(EXTRA_DATA, data)
            return HeliumPageController(args)
        }
    }

    /**
     * The !! throws when args lack EXTRA_DATA, as with a direct Bundle constructor call that skips
     * newInstance.
     */
    private val data: Helium = args.getParcelable<Helium>(EXTRA_DATA)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val root = inflater.inflate(R.layout.dh_ohio_helium_controller, container, false)
        data.title?.text?.let {
            root.findViewById<TextView>(R.id.dhOhioHeliumControllerTvTitle).text = it
            root.findViewById<TextView>(R.id.dhOhioHeliumControllerTvTitle).visibility = View.VISIBLE
        }
        data.title?.textColorValue?.let {
            root.findViewById<TextView>(R.id.dhOhioHeliumControllerTvTitle).setTextColor(it)
        }
        // alignmentValue goes straight into textAlignment, so it must be one of the
        // View.TEXT_ALIGNMENT_* values.
        data.title?.alignmentValue?.let { root.findViewById<TextView>(R.id.dhOhioHeliumControllerTvTitle).textAlignment = it }
        data.headline?.text?.let {
            root.findViewById<TextView>(R.id.dhOhioHeliumControllerTvHeadline).text = it
            root.findViewById<TextView>(R.id.dhOhioHeliumControllerTvHeadline).visibility = View.VISIBLE
        }
        data.headline?.textColorInt?.let {
            root.findViewById<TextView>(R.id.dhOhioHeliumControllerTvHeadline).setTextColor(it)
        }
        data.headline?.alignmentInt?.let { root.findViewById<TextView>(R.id.dhOhioHeliumControllerTvHeadline).textAlignment = it }
        data.body?.text?.let {
            root.findViewById<TextView>(R.id.dhOhioHeliumControllerTvBody).text = it
            root.findViewById<TextView>(R.id.dhOhioHeliumControllerTvBody).visibility = View.VISIBLE
        }
        data.body?.let {
            it.textColorInt?.let {
                root.findViewById<TextView>(R.id.dhOhioHeliumControllerTvBody).setTextColor(it)
            }
            it.alignmentInt?.let { root.findViewById<TextView>(R.id.dhOhioHeliumControllerTvBody).textAlignment = it }
        }
        // The image name is resolved by reflection to a drawable id, with 0 passed as the other
        // argument, and that id is handed to loadUrlOrFallBack together with the URL.
        root.findViewById<ImageView>(R.id.dhOhioHeliumControllerIvImage).loadUrlOrFallBack(
            data.image?.url,
            ReflectiveDrawableLoader.getInstance(root.context).getDrawableId(data.image?.name, 0)
        )
        // setColorFilter with a single colour uses PorterDuff SRC_ATOP, so the colour replaces the
        // drawn pixels while keeping their alpha.
        data.image?.tintColorInt?.let {
            root.findViewById<ImageView>(R.id.dhOhioHeliumControllerIvImage).setColorFilter(it)
        }
        data.button?.text?.let {
            root.findViewById<Button>(R.id.dhOhioHeliumControllerBtnButton).text = it
        }
        // applyTo also receives the page background colour, before the root background itself is
        // set below.
        data.button?.applyTo(root.findViewById(R.id.dhOhioHeliumControllerBtnButton),
            data.backgroundColorInt)
        root.findViewById<Button>(R.id.dhOhioHeliumControllerBtnButton).setOnClickListener(this)
        data.backgroundColorInt?.let {
            root.setBackgroundColor(it)
        }
        data.dividerColorInt?.let {
            root.findViewById<View>(R.id.dhOhioHeliumControllerViewDivider).setBackgroundColor(it)
        }
        data.bottomBarColorInt?.let {
            root.findViewById<View>(R.id.dhOhioHeliumControllerViewBottomBar).setBackgroundColor(it)
        }
        return root
    }

    override fun onClick(v: View) {
        // A click while the page is detached is dropped because actionListener is null then.
        if (v.id == R.id.dhOhioHeliumControllerBtnButton) {
            actionListener?.onIntroCompleted()
        }
    }
}

/*
 * Builds one page view from a Hydrogen model carried in the controller's argument Bundle.
 * newInstance parcels the model under EXTRA_DATA, the constructor reads it back, and onCreateView
 * inflates the layout and copies each optional model field onto its view. A null field leaves that
 * view as the layout defines it.
 */
package com.ixlato.lib.ohio.ui.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import co.uk.alt236.reflectivedrawableloader.ReflectiveDrawableLoader

import com.ixlato.lib.ohio.loadUrlOrFallBack
import com.ixlato.lib.ohio.R
import com.ixlato.lib.ohio.model.slide.type.Hydrogen

class HydrogenPageController(args: Bundle) : DhOhioBasePageController(args) {

    /**
     * Read once at construction. The !! throws if the Bundle lacks EXTRA_DATA, so the Bundle must
     * come from newInstance or be built the same way.
     */
    private val data: Hydrogen = args.getParcelable(EXTRA_DATA)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_ohio_hydrogen_controller, container, false)

        // The title is made visible only when its text is non-null. The color and alignment below
        // are still applied when no text is set.
        data.title?.text?.let { text ->
            view.findViewById<TextView>(R.id.dhOhioHydrogenControllerTvTitle).apply {
                this.setText(text)
                this.visibility = View.VISIBLE
            }
        }
        // The title reads textColorValue and alignmentValue, while the headline and body read
        // textColorInt and alignmentInt.
        data.title?.textColorValue?.let(view.findViewById<TextView>(R.id.dhOhioHydrogenControllerTvTitle)::setTextColor)
        // alignmentValue must be one of the View.TEXT_ALIGNMENT_* constants.
        data.title?.alignmentValue?.let(view.findViewById<TextView>(R.id.dhOhioHydrogenControllerTvTitle)::setTextAlignment)

        data.headline?.text?.let { text ->
            view.findViewById<TextView>(R.id.dhOhioHydrogenControllerTvHeadline).apply {
                this.setText(text)
                this.visibility = View.VISIBLE
            }
        }
        data.headline?.textColorInt?.let(view.findViewById<TextView>(R.id.dhOhioHydrogenControllerTvHeadline)::setTextColor)
        data.headline?.alignmentInt?.let(view.findViewById<TextView>(R.id.dhOhioHydrogenControllerTvHeadline)::setTextAlignment)

        data.body?.text?.let { text ->
            view.findViewById<TextView>(R.id.dhOhioHydrogenControllerTvBody).apply {
                this.setText(text)
                this.visibility = View.VISIBLE
            }
        }
        data.body?.textColorInt?.let(view.findViewById<TextView>(R.id.dhOhioHydrogenControllerTvBody)::setTextColor)
        data.body?.alignmentInt?.let(view.findViewById<TextView>(R.id.dhOhioHydrogenControllerTvBody)::setTextAlignment)

        // This call runs even when image is null, so the url and the name used for the placeholder
        // lookup may both be null.
        view.findViewById<ImageView>(R.id.dhOhioHydrogenControllerIvImage).loadUrlOrFallBack(
            url = data.image?.url,
            placeholderResId = ReflectiveDrawableLoader
                .getInstance(view.context)
                .getDrawableId(data.image?.name, 0)
        )
        // ImageView.setColorFilter(int) tints with SRC_ATOP blending, so only the opaque pixels of
        // the image take the color.
        data.image?.tintColorInt?.let(view.findViewById<ImageView>(R.id.dhOhioHydrogenControllerIvImage)::setColorFilter)

        // A null color leaves the layout's own background for the root, the divider and the bottom
        // bar.
        data.backgroundColorInt?.let(view::setBackgroundColor)
        data.dividerColorInt?.let(view.findViewById<View>(R.id.dhOhioHydrogenControllerViewDivider)::setBackgroundColor)
        data.bottomBarColorInt?.let(view.findViewById<View>(R.id.dhOhioHydrogenControllerViewBottomBar)::setBackgroundColor)

        return view
    }

    companion object {

        /**
         * newInstance and the data property must both use this key.
         */
        private const val EXTRA_DATA = "extra_intro_data"

        @JvmStatic
        fun newInstance(data: Hydrogen): HydrogenPageController {
            return HydrogenPageController(Bundle().apply { putParcelable(EXTRA_DATA, data) })
        }
    }
}

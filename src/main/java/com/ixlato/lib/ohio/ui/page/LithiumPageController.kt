/*
 * Builds a page view from a Lithium model carried in the argument Bundle. newInstance parcels the
 * model, the constructor reads it back, and onCreateView inflates the layout and then applies the
 * image, title, colors and body in that order. Each optional field that is null leaves the
 * layout's default in place.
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
import com.ixlato.lib.ohio.model.slide.type.Lithium

class LithiumPageController(args: Bundle) : DhOhioBasePageController(args) {

    /**
     * The !! makes construction fail when EXTRA_DATA is absent, so the Bundle must come from
     * newInstance.
     */
    private val data: Lithium = args.getParcelable(EXTRA_DATA)!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
    ): View {
        val view = inflater.inflate(R.layout.dh_ohio_lithium_controller, container, false)

        // This call runs even when image is null, and the url and the name for the placeholder
        // lookup are then both passed as null.
        view.findViewById<ImageView>(R.id.dhOhioLithiumControllerIvImage).loadUrlOrFallBack(
            url = data.image?.url,
            placeholderResId = ReflectiveDrawableLoader
                .getInstance(view.context)
                .getDrawableId(data.image?.name, 0)
        )
        // Only non-null text makes the title visible. Its color and alignment are applied either
        // way, and they come from the Value-suffixed fields, unlike the body's Int-suffixed ones.
        data.title?.text?.let { text ->
            view.findViewById<TextView>(R.id.dhOhioLithiumControllerTvTitle).apply {
                this.setText(text)
                this.visibility = View.VISIBLE
            }
        }
        data.title?.textColorValue?.let(view.findViewById<TextView>(R.id.dhOhioLithiumControllerTvTitle)::setTextColor)
        data.title?.alignmentValue?.let(view.findViewById<TextView>(R.id.dhOhioLithiumControllerTvTitle)::setTextAlignment)

        // There is no fallback color here, so a null value keeps the layout's background.
        data.backgroundColorInt?.let(view::setBackgroundColor)
        data.dividerColorInt?.let(view.findViewById<View>(R.id.dhOhioLithiumControllerViewDivider)::setBackgroundColor)

        data.body?.text?.let { text ->
            view.findViewById<TextView>(R.id.dhOhioLithiumControllerTvBody).apply {
                this.setText(text)
                this.visibility = View.VISIBLE
            }
        }
        data.body?.textColorInt?.let(view.findViewById<TextView>(R.id.dhOhioLithiumControllerTvBody)::setTextColor)
        data.body?.alignmentInt?.let(view.findViewById<TextView>(R.id.dhOhioLithiumControllerTvBody)::setTextAlignment)

        return view
    }

    companion object {

        private const val EXTRA_DATA = "extra_intro_data"

        @JvmStatic
        fun newInstance(data: Lithium): LithiumPageController {
            return LithiumPageController(Bundle().apply { putParcelable(EXTRA_DATA, data) })
        }
    }
}

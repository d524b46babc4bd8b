/*
 * Builds a page view from a ModernNch model carried in the argument Bundle, with different rules
 * from the other page controllers. The root background and the title and headline color fall back
 * to color resources. The title and headline are plain strings, shown only when not blank. The
 * image string serves as both the URL and the drawable name. If the image load throws
 * IllegalArgumentException, the image view is hidden.
 */
package com.ixlato.lib.ohio.ui.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import co.uk.alt236.reflectivedrawableloader.ReflectiveDrawableLoader

import com.ixlato.lib.ohio.loadUrlOrFallBack
import com.ixlato.lib.ohio.R
import com.ixlato.lib.ohio.model.slide.type.ModernNch

class ModernNchPageController(args: Bundle) : DhOhioBasePageController(args) {

    /**
     * Construction throws when EXTRA_DATA is missing, so the Bundle must come from newInstance.
     */
    private val data: ModernNch = args.getParcelable(EXTRA_DATA)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_ohio_modern_nch_controller, container, false)

        // The background is always set, so a null backgroundColorInt gives
        // R.color.dh_color_background rather than the layout's background.
        view.setBackgroundColor(
            data.backgroundColorInt ?: ContextCompat.getColor(view.context, R.color.dh_color_background)
        )
        val textColor = data.textColorInt ?: ContextCompat.getColor(view.context, R.color.dh_text_color_primary)

        // Title and headline share one color. The body uses its own body.textColorInt.
        view.findViewById<TextView>(R.id.dhOhioModernNchControllerTvTitle).setTextColor(textColor)
        view.findViewById<TextView>(R.id.dhOhioModernNchControllerTvHeadline).setTextColor(textColor)


        // isNullOrBlank also skips empty or whitespace-only titles such as "  ", which a plain
        // null check would still show.
        if (!data.title.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.dhOhioModernNchControllerTvTitle).apply {
                this.text = data.title
                this.visibility = View.VISIBLE
            }
        }

        if (!data.headline.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.dhOhioModernNchControllerTvHeadline).apply {
                this.text = data.headline
                this.visibility = View.VISIBLE
            }
        }

        data.body?.text?.let { text ->
            view.findViewById<TextView>(R.id.dhOhioModernNchControllerTvBody).apply {
                this.setText(text)
                this.visibility = View.VISIBLE
            }
        }
        data.body?.textColorInt?.let(view.findViewById<TextView>(R.id.dhOhioModernNchControllerTvBody)::setTextColor)
        data.body?.alignmentInt?.let(view.findViewById<TextView>(R.id.dhOhioModernNchControllerTvBody)::setTextAlignment)

        // The same string is both the URL and the drawable name for the placeholder lookup.
        if (!data.image.isNullOrBlank()) {
            // VISIBLE is set only after loadUrlOrFallBack returns. An IllegalArgumentException
            // from the load or from the drawable lookup skips that step and hides the view
            // instead.
            try {
                view.findViewById<ImageView>(R.id.dhOhioModernNchControllerIvBody).apply {
                    this.loadUrlOrFallBack(
                        url = data.image,
                        placeholderResId = ReflectiveDrawableLoader
                            .getInstance(view.context)
                            .getDrawableId(data.image, 0)
                    )
                    this.visibility = View.VISIBLE
                }
            } catch (e: IllegalArgumentException) {
                view.findViewById<ImageView>(R.id.dhOhioModernNchControllerIvBody).visibility = View.GONE
            }
        }

        // A null value keeps the layout's divider color, because unlike the background there is no
        // fallback here.
        data.dividerColorInt?.let(view.findViewById<View>(R.id.dhOhioModernNchControllerViewDivider)::setBackgroundColor)

        return view
    }

    companion object {

        private const val EXTRA_DATA = "extra_intro_data"

        @JvmStatic
        fun newInstance(data: ModernNch): ModernNchPageController {
            return ModernNchPageController(Bundle().apply { putParcelable(EXTRA_DATA, data) })
        }
    }
}

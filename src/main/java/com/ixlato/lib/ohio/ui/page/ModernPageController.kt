/*
 * Builds one intro page from a Modern slide stored in the constructor's Bundle. onCreateView
 * inflates the layout, colours every text, the divider and the button with the slide's colours or
 * theme defaults, then fills and shows only the fields whose values are not null or blank. A local
 * flag tracks whether any title, headline or top icon was shown, and the divider is hidden when
 * none was. Tapping the button reports completion through actionListener.
 */
package com.ixlato.lib.ohio.ui.page

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.uk.alt236.reflectivedrawableloader.ReflectiveDrawableLoader
import com.ixlato.lib.component.utils.toOutlinedByColorInt
import com.ixlato.lib.ohio.R
import com.ixlato.lib.ohio.loadUrlOrFallBack
import com.ixlato.lib.ohio.model.slide.type.Modern
import com.ixlato.lib.ohio.ui.main.DhOhioMainController

class ModernPageController(args: Bundle) : DhOhioBasePageController(args), View.OnClickListener {

    companion object {
        private const val EXTRA_DATA = "extra_intro_data"

        @JvmStatic
        fun newInstance(data: Modern): ModernPageController {
            val args = Bundle()
            args.putParcelable(EXTRA_DATA, data)
            return ModernPageController(args)
        }
    }

    /**
     * Read once at construction; the !! throws if the Bundle has no parcelable under EXTRA_DATA.
     */
    private val data: Modern = args.getParcelable(EXTRA_DATA)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_ohio_modern_controller, container, false)!!

        // Prepare theming
        val bgColor = data.backgroundColorInt ?: ContextCompat.getColor(view.context, R.color.dh_color_background)
        // A null colour on the slide falls back to the theme resource, so the background and the
        // text colour are each always set.
        val txtColor = data.textColorInt ?: ContextCompat.getColor(view.context, R.color.dh_text_color_primary)

        // Theme content
        view.setBackgroundColor(bgColor)
        view.findViewById<TextView>(R.id.dhOhioModernControllerTvTitle).setTextColor(txtColor)
        view.findViewById<TextView>(R.id.dhOhioModernControllerTvHeadline).setTextColor(txtColor)
        view.findViewById<TextView>(R.id.dhOhioModernControllerTvBody).setTextColor(txtColor)
        view.findViewById<View>(R.id.dhOhioModernControllerViewDivider).setBackgroundColor(txtColor)

        // Theme button
        val btn = view.findViewById<Button>(R.id.dhOhioModernControllerBtnButton)
        // Outline and text both use txtColor, so the button matches the texts on any background.
        btn.toOutlinedByColorInt(txtColor, txtColor)
        view.findViewById<Button>(R.id.dhOhioModernControllerBtnButton).setTextColor(txtColor)

        // Init content
        var isContentEmpty = true

        // Title
        val title = data.title
        // A null or blank value leaves the view as the layout inflated it and keeps isContentEmpty
        // unchanged.
        if (title.isNullOrBlank().not()) {
            view.findViewById<TextView>(R.id.dhOhioModernControllerTvTitle).apply {
                text = title
                visibility = View.VISIBLE
                isContentEmpty = false
            }
        }

        // Title headline
        val titleHeadline = data.titleHeadline
        // Shares the headline TextView with the next block.
        if (titleHeadline.isNullOrBlank().not()) {
            view.findViewById<TextView>(R.id.dhOhioModernControllerTvHeadline).apply {
                text = titleHeadline
                visibility = View.VISIBLE
                isContentEmpty = false
            }
        }

        // Headline
        val headline = data.headline
        // Written after titleHeadline into the same view, so when both are set the headline text
        // is the one shown.
        if (headline.isNullOrBlank().not()) {
            view.findViewById<TextView>(R.id.dhOhioModernControllerTvHeadline).apply {
                text = headline
                visibility = View.VISIBLE
                isContentEmpty = false
            }
        }

        // Body
        val body = data.body
        // Unlike title and headlines, a body alone does not clear isContentEmpty, so it does not
        // keep the divider visible.
        if (body.isNullOrBlank().not()) {
            view.findViewById<TextView>(R.id.dhOhioModernControllerTvBody).apply {
                text = body
                visibility = View.VISIBLE
            }
        }

        // Top icon
        val topIcon = data.topIcon
        if (topIcon.isNullOrBlank().not()) {
            try {
                // Check if the provided name points to a resource in the host app
                view.findViewById<ImageView>(R.id.dhOhioModernControllerIvTopIcon).apply {
                    // getDrawableId runs before loadUrlOrFallBack; an IllegalArgumentException
                    // from either skips the VISIBLE and isContentEmpty steps and hides the icon.
                    loadUrlOrFallBack(
                        topIcon,
                        ReflectiveDrawableLoader.getInstance(view.context).getDrawableId(topIcon, 0)
                    )
                    visibility = View.VISIBLE
                    isContentEmpty = false
                }
            } catch (e: IllegalArgumentException) {
                view.findViewById<ImageView>(R.id.dhOhioModernControllerIvTopIcon).apply {
                    visibility = View.GONE
                }
            }
        }

        // Image
        val image = data.image
        // Handled like the top icon, except that a shown image does not clear isContentEmpty.
        if (image.isNullOrBlank().not()) {
            try {
                // Check if the provided name points to a resource in the host app
                view.findViewById<ImageView>(R.id.dhOhioModernControllerIvImage).apply {
                    loadUrlOrFallBack(
                        image,
                        ReflectiveDrawableLoader.getInstance(view.context).getDrawableId(image, 0)
                    )
                    visibility = View.VISIBLE
                }

            } catch (e: IllegalArgumentException) {
                view.findViewById<ImageView>(R.id.dhOhioModernControllerIvImage).apply {
                    visibility = View.GONE
                }
            }
        }

        // Button
        val buttonText = data.button
        if (buttonText.isNullOrBlank().not()) {
            btn.apply {
                text = buttonText
                visibility = View.VISIBLE
            }
            // The click listener is attached only when the button has text.
            view.findViewById<Button>(R.id.dhOhioModernControllerBtnButton).setOnClickListener(this)
        }

        // Hide divider if no content
        if (isContentEmpty) {
            // For example, a slide with only a body and an image hides the divider, while one with
            // only a title keeps it.
            view.findViewById<View>(R.id.dhOhioModernControllerViewDivider).visibility = View.GONE
        }

        return view
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dhOhioModernControllerBtnButton -> {
                // Does nothing when no actionListener is set.
                actionListener?.onIntroCompleted()
            }
        }
    }
}

/*
 * Binds one simple social card layout to one of four fixed contents. Each preset method sets the
 * content title, body text and icon from resources, shows the content title, and returns the same
 * holder so that calls can chain. No preset sets the main title text. Only healthLib changes the
 * main title's visibility, by hiding it, and no preset shows it again. A recycled holder therefore
 * keeps the main title hidden after a healthLib bind.
 */
package com.ixlato.nationwide.ui.home.family.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.nationwide.R

class SimpleSocialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * These views are looked up once, at construction. If the layout lacks any of the four ids,
     * the assignment to a non-null property throws.
     */
    private val tvTitle: TextView = itemView.findViewById(R.id.homeFamilySocialSimpleTvTitle)
    private val tvContent: TextView = itemView.findViewById(R.id.homeFamilySocialSimpleTvContent)
    private val tvTitleContent: TextView = itemView.findViewById(R.id.homeFamilySocialSimpleTvContentTitle)
    private val ivIcon: ImageView = itemView.findViewById(R.id.homeFamilySocialSimpleIvIcon)

    fun pediacast(): SimpleSocialViewHolder {
        tvTitleContent.setText(R.string.home_family_pediacast_content_title)
        tvContent.setText(R.string.home_family_pediacast_content)
        ivIcon.setImageResource(R.drawable.ic_pediacast)
        DhUtils.setViewVisibility(tvTitleContent, true)
        return this
    }

    fun facebook(): SimpleSocialViewHolder {
        tvTitleContent.setText(R.string.home_family_facebook)
        tvContent.setText(R.string.home_family_facebook_content)
        ivIcon.setImageResource(R.drawable.ic_facebook)
        DhUtils.setViewVisibility(tvTitleContent, true)
        return this
    }

    fun flutter(): SimpleSocialViewHolder {
        tvTitleContent.setText(R.string.home_family_flutter)
        tvContent.setText(R.string.home_family_flutter_content)
        ivIcon.setImageResource(R.drawable.ic_flutter)
        DhUtils.setViewVisibility(tvTitleContent, true)
        return this
    }

    fun healthLib(): SimpleSocialViewHolder {
        tvTitleContent.setText(R.string.home_family_health_lib_title)
        tvContent.setText(R.string.home_family_health_lib_content)
        ivIcon.setImageResource(R.drawable.ic_health_library)
        DhUtils.setViewVisibility(tvTitleContent, true)
        DhUtils.setViewVisibility(tvTitle, false)
        return this
    }
}

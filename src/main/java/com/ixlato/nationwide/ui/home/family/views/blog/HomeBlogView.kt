/*
 * A self-contained blog card that inflates the complex social layout into itself and fills it with
 * fixed blog resources. The name and icon go to the binder, the title is shown, the date is
 * hidden, and the content always holds the blog error text.
 */
package com.ixlato.nationwide.ui.home.family.views.blog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.home.family.views.ComplexSocialViewBinder

class HomeBlogView(context: Context) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.home_family_social_complex_recycler_item, this, true)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val holder = ComplexSocialViewBinder(this, R.string.home_family_700_blog, R.drawable.ic_700_blog)
        // The ?. calls skip any text view that the binder left null.
        holder.tvTitle?.setText(R.string.home_family_700_blog_title)
        holder.tvContent?.setText(R.string.home_family_error_blog)
        DhUtils.setViewVisibility(holder.tvTitle, true)
        DhUtils.setViewVisibility(holder.tvDate, false)
    }
}

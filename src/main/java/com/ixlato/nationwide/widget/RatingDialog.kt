package com.ixlato.nationwide.widget

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.ixlato.nationwide.R
import com.ixlato.nationwide.utils.PreferenceUtils

/**
 * Content of the "rate this app" prompt that HomeActivity shows after the third start. Either
 * answer marks the prompt as shown, so it never comes back; "Rate now" opens the store page.
 */
class RatingDialog(context: Context, private val listener: OnDissmissListener) : LinearLayout(context), View.OnClickListener {

    interface OnDissmissListener {
        fun onRattingDialogDismissed()
    }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.rating_dialog, this, true)
        findViewById<View>(R.id.ratingDialogBtnRate).setOnClickListener(this)
        findViewById<View>(R.id.ratingDialogBtnNoThanks).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        PreferenceUtils.setHasShownRatingDialog(context, true)
        if (v.id == R.id.ratingDialogBtnRate) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)))
            }
        }
        listener.onRattingDialogDismissed()
    }
}

/*
 * Spinner adapter that shows each pair's string in both the closed spinner and its dropdown, and
 * can treat the first item as a disabled hint. Both view methods reuse convertView through a
 * ViewHolder kept in the view's tag. The two lookup methods map a value or a display string back
 * to a position by a linear scan.
 */
package com.ixlato.lib.component.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixlato.lib.component.R
import kotlin.Pair

/**
 * Spinner adapter over pairs of a String, which is displayed in the spinner, and the value it
 * corresponds to. See the [getPosition] and [getPositionFromDisplay] methods for how lookups work.
 */
open class DhSpinnerObjectAdapter<T>(
    context: Context,
    val showFirstAsHint: Boolean = true,
    private val pickerLayoutId: Int = R.layout.dh_view_picker,
    private val pickerDropdownLayoutId: Int = R.layout.dh_view_picker_dropdown,
    private val blockHintSelection: Boolean = false
) : DhBaseAdapter<Pair<String, T>>(context) {

    /**
     * Same as the primary constructor with blockHintSelection set to false.
     */
    constructor(
        context: Context,
        showFirstAsHint: Boolean = true,
        pickerLayoutId: Int = R.layout.dh_view_picker,
        pickerDropdownLayoutId: Int = R.layout.dh_view_picker_dropdown
    ) : this(context, showFirstAsHint, pickerLayoutId, pickerDropdownLayoutId, false)

    private class ViewHolder(view: View) {
        // Works both for layouts whose root is the TextView and for layouts that contain it under
        // dh_string_picker_tv; the !! throws if neither holds.
        internal val tv: TextView = if (view is TextView) view else view.findViewById(R.id.dh_string_picker_tv)!!
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val holder: ViewHolder
        val view: View
        if (convertView != null) {
            view = convertView
            // A recycled view is assumed to come from this adapter, so its tag is a ViewHolder.
            holder = view.tag as ViewHolder
        } else {
            view = mInflater.inflate(pickerLayoutId, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        }

        holder.tv.text = getItem(position).first

        if (showFirstAsHint) {
            // Only position 0 is shown disabled, marking it as the hint.
            holder.tv.isEnabled = position != 0
        } else {
            holder.tv.isEnabled = true
        }

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View
        if (convertView != null) {
            view = convertView
            holder = view.tag as ViewHolder
        } else {
            view = mInflater.inflate(pickerDropdownLayoutId, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        }

        holder.tv.text = getItem(position).first

        if (showFirstAsHint) {
            holder.tv.isEnabled = position != 0
            // An empty click listener consumes the tap, so the hint row cannot be chosen; setting
            // a listener also makes the view clickable.
            if (position == 0 && blockHintSelection) {
                holder.tv.setOnClickListener { }
            } else {
                // Recycled rows may still carry the hint's listener, so it is cleared and
                // clickable reset to let the dropdown list handle the tap.
                holder.tv.setOnClickListener(null)
                holder.tv.isClickable = false
            }
        } else {
            holder.tv.isEnabled = true
        }

        return view
    }

    /**
     * Index of the first pair whose value equals the given one (by ==); with duplicates the first
     * wins, and -1 means not found, including an empty list or none added yet.
     */
    fun getPosition(value: T): Int {
        var ret = 0
        for (pair in items ?: return -1) {
            if (pair.second == value) {
                return ret
            }
            ret++
        }
        return -1
    }

    /**
     * Index of the first pair whose display string equals the given one, or -1 if none or no
     * items; for pairs ("Pick", x) and ("A", y), "A" gives 1.
     */
    fun getPositionFromDisplay(display: String): Int {
        var ret = 0
        for (pair in items ?: return -1) {
            if (pair.first == display) {
                return ret
            }
            ret++
        }
        return -1
    }
}

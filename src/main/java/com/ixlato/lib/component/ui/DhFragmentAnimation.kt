/*
 * Holds the four animation resource ids a fragment transition uses (enter, exit, pop enter, pop
 * exit) and lets them travel through a Parcel. The defaults match HORIZONTAL's slide resources,
 * and NONE uses 0 for all four.
 */
package com.ixlato.lib.component.ui

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.component.R

/**
 * This class is used to add fragment animations to the Fragment nav
 */
data class DhFragmentAnimation(
        val enter: Int = R.anim.slide_in_right,
        val exit: Int = R.anim.slide_out_left,
        val popEnter: Int = R.anim.slide_in_left,
        val popExit: Int = R.anim.slide_out_right) : Parcelable {

    /**
     * Returns 0 because only plain ints are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the ids in constructor order. Creator reads them back by position, so reordering
     * either side would swap the animations.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(enter)
        parcel.writeInt(exit)
        parcel.writeInt(popEnter)
        parcel.writeInt(popExit)
    }

    class Creator : Parcelable.Creator<DhFragmentAnimation> {
        override fun createFromParcel(parcel: Parcel): DhFragmentAnimation {
            return DhFragmentAnimation(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<DhFragmentAnimation?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * This can be used for when you want the animation to be horizontal
         */
        @JvmField
        val HORIZONTAL = DhFragmentAnimation(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right)

        /**
         * No animation
         */
        @JvmField
        val NONE = DhFragmentAnimation(0, 0, 0, 0)

        /**
         * Fade animation
         */
        @JvmField
        val FADE = DhFragmentAnimation(
                R.anim.dh_fade_in,
                R.anim.dh_fade_out,
                R.anim.dh_fade_in,
                R.anim.dh_fade_out)

        @JvmField
        val CREATOR = Creator()
    }
}

/*
 * Maps section letters to the first list position whose item's sectionIndex starts with that
 * letter, so a fast-scroll index can jump through a DiffUtil-backed list. The section labels are
 * built once from a character string, and getPositionForSection scans the adapter's current items
 * on every call. The reverse lookup, getSectionForPosition, always answers 0.
 */
package com.ixlato.lib.component.recycler.indexable

import android.content.Context
import android.widget.SectionIndexer

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.component.recycler.DhBaseListAdapter

abstract class DhIndexableBaseListAdapter<T : IDhIndex, VH : RecyclerView.ViewHolder>(
    context: Context,
    sectionsString: String,
    diffListener: DiffUtil.ItemCallback<T>
) : DhBaseListAdapter<T, VH>(context, diffListener), SectionIndexer {
    var sections: Array<String> = arrayOf()
        private set

    init {
        // Each character becomes one section, so ALPHABETICAL_NUMBER gives 27 sections with "#"
        // last.
        sections = Array(sectionsString.length) {
            sectionsString[it].toString()
        }
    }

    /**
     * Starts at the requested section and steps back toward section 0, returning the first item
     * that matches; with ALPHABETICAL and no "C" items, asking for "C" returns the first "B" item,
     * else 0.
     */
    override fun getPositionForSection(section: Int): Int {
        for (i in section downTo 0) {
            for (j in 0 until itemCount) {
                getItem(j)!!
                    .let {
                        it.sectionIndex[0].toString().let { str ->
                            if (match(str, sections[i]))
                                return j
                            for (k in 0..9) {
                                // A digit item matches a "#" section and, through the digit rule
                                // in match, any digit section.
                                if (match(str, k.toString()) && match("#", sections[i]))
                                    return j
                            }
                        }
                    }
            }
        }
        return 0
    }

    override fun getSectionForPosition(position: Int): Int {
        return 0
    }

    private fun match(value: String?, keyword: String?): Boolean {
        if (value == null || keyword == null) return false
        if (keyword.length > value.length) return false
        val c = keyword.toCharArray()
        if (c[0].isDigit() && value == "#")
            return true
        var i = 0
        var j = 0
        // Skips value characters until keyword's first character matches, then requires the rest
        // to follow in a row; a mismatch after that stops the search without retrying.
        do {
            if (keyword[i] == value[j]) {
                i++
                j++
            } else if (i > 0) {
                break
            } else {
                j++
            }
        } while (j < value.length && i < keyword.length)
        return i == keyword.length
    }

    companion object {
        const val NUMBER = "0123456789"
        const val ALPHABETICAL = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        const val ALPHABETICAL_NUMBER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#"
        const val NUMBER_ALPHABETICAL = "#$ALPHABETICAL"
    }
}

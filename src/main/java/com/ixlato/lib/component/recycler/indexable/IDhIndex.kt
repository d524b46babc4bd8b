package com.ixlato.lib.component.recycler.indexable

/**
 * An item of [DhIndexableBaseListAdapter]: the first character of [sectionIndex] picks its
 * section.
 */
interface IDhIndex {
    val sectionIndex: String
}

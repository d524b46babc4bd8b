package com.ixlato.lib.networking

import android.os.Parcel
import android.os.Parcelable

/**
 * Large lists can (should) be paginated to return faster responses. This class lets us keep track of
 * all the current items in a list, the next page that can be queried, whether we already reached
 * the last page, and the last search query (empty string for none).
 *
 */
data class DhPaginationObject<out T: Parcelable>(val currentPage: Int = 1,
                                             val nextPage: Int = 1,
                                             val isLastPage: Boolean = false,
                                             val lastQuery: String = "",
                                             val currentList: List<T> = listOf()) : Parcelable {
    /**
     * Have we requested any pages?
     */
    val isEmpty: Boolean
        get() = currentList.isEmpty()

    /**
     * Have we loaded items since a reset, do we have a next page, and are we not on the last page?
     */
    fun canGetNextPage(): Boolean = !currentList.isEmpty() && nextPage != currentPage && !isLastPage

    /**
     * Is the [newQuery] the same as what we've searched so far?
     */
    fun isQueryTheSame(newQuery: String): Boolean {
        return lastQuery == newQuery
    }

    /**
     * "Reset" all values.
     */
    fun reset(initialPage: Int = 1): DhPaginationObject<T> = DhPaginationObject(initialPage, initialPage, false)

    /**
     * [newItems] are the items loaded for [nextPage]. They are appended to the current list, [nextPage]
     * becomes the current page, and an empty [newItems] marks the last page.
     */
    fun increment(newItems: List<@UnsafeVariance T>, newQuery: String = ""): DhPaginationObject<T> {
        // Builds a new list, so this object's currentList is left unchanged.
        val list = ArrayList<T>()
        list.addAll(currentList)
        list.addAll(newItems)

        // From the defaults (1, 1), the first call yields current 1 and next 2. An empty page sets
        // isLastPage, which stops canGetNextPage.
        return DhPaginationObject(nextPage, nextPage + 1, newItems.isEmpty(), newQuery, list)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the same order createFromParcel reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(currentPage)
        parcel.writeInt(nextPage)
        parcel.writeInt(if (isLastPage) 1 else 0)
        parcel.writeString(lastQuery)
        // The size prefix tells the reader how many items follow; zero means none are read.
        parcel.writeInt(currentList.size)
        currentList.forEach { parcel.writeParcelable(it, flags) }
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<DhPaginationObject<Parcelable>> {
            override fun createFromParcel(parcel: Parcel): DhPaginationObject<Parcelable> {
                val currentPage = parcel.readInt()
                val nextPage = parcel.readInt()
                val isLastPage = (parcel.readInt() != 0)
                // lastQuery is written from a non-null String, so parcels from writeToParcel never
                // hold null here.
                val lastQuery = parcel.readString()!!
                val currentListSize = parcel.readInt()
                val currentList: ArrayList<Parcelable> = ArrayList(currentListSize)
                var counter = currentListSize
                while (counter != 0) {
                    currentList.add(parcel.readParcelable(DhPaginationObject::class.java.classLoader)!!)
                    counter--
                }

                return DhPaginationObject(currentPage, nextPage, isLastPage, lastQuery, currentList)
            }

            override fun newArray(size: Int): Array<DhPaginationObject<Parcelable>?> {
                return arrayOfNulls(size)
            }

        }
    }
}

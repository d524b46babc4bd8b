/*
 * Describes an inbox message that Gson maps from JSON by the serialized names, with each field
 * falling back to its default when the key is absent. The same object is Parcelable, so it can
 * travel inside the GetMessage state. It also acts as a simple recycler item that inflates
 * inbox_recycler_item and binds through MessageViewHolder.
 */
package com.ixlato.lib.nchmc.inbox.detail.adapter

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.nchmc.inbox.R
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Message(
    @Expose @SerializedName("id") val id: Int = 0,
    @Expose @SerializedName("subject") val subject: String? = null,
    @Expose @SerializedName("message") val message: String? = null,
    @Expose @SerializedName("read") val read: Int = 0,
    @Expose @SerializedName("careprofile_id") val careProfileId: Int = 0,
    @Expose @SerializedName("profile_id") val profileId: String? = null,
    @Expose @SerializedName("senton") val sentOn: Long = 0,
    @Expose @SerializedName("readon") val readOn: Long = 0,
    @Expose @SerializedName("from") val from: String? = null
) : IDhSimpleRecyclerItem, Parcelable {
    /**
     * These are the values of read, and MessageViewHolder shows the opened icon only when read
     * equals READ.
     */
    object Status {
        const val UNREAD = 0
        const val READ = 1
    }

    /**
     * The row id is the numeric id as text, so id 42 gives "42", and every message left at the
     * default id shares "0".
     */
    override val recyclerId: String get() = id.toString()

    override val viewType: Int get() = R.layout.inbox_recycler_item

    /**
     * The view is always inflated with attachToRoot set to false, whatever value is passed in.
     */
    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> = MessageViewHolder(inflater.inflate(viewType, parent, false))
}

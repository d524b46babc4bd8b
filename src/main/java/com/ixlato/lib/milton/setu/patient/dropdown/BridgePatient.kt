/*
 * Wraps a possibly null IWPPatient as a dropdown entry, turning a missing name, nickname or
 * account id into an empty string. The two secondary constructors differ only in whether a Context
 * is given to fetch the photo up front, and the companion holds a shared Family entry with no
 * patient and an empty id.
 */
package com.ixlato.lib.milton.setu.patient.dropdown

import android.content.Context
import android.graphics.Bitmap

import epic.mychart.android.library.api.patient.IWPPatient

/**
 * displayString defaults to nickname and neither secondary constructor passes it, so a null
 * patient gives an empty display string.
 */
data class BridgePatient(
    val name: String,
    val nickname: String,
    val displayPhoto: Bitmap?,
    val id: String,
    val epicPatient: IWPPatient?,
    val displayString: String = nickname
) {
    constructor(context: Context, epicPatient: IWPPatient?) : this(
        epicPatient?.name ?: "",
        epicPatient?.nickname ?: "",
        epicPatient?.getPhoto(context, true),
        epicPatient?.accountId ?: "",
        epicPatient
    )

    constructor(epicPatient: IWPPatient?) : this(
        name = epicPatient?.name ?: "",
        nickname = epicPatient?.nickname ?: "",
        displayPhoto = null,
        id = epicPatient?.accountId ?: "",
        epicPatient = epicPatient
    )

    companion object {
        const val FAMILY = "Family"
        // The Family entry shows "Family" as its name, nickname and displayString.
        val FamilyObject = BridgePatient(
            name = FAMILY,
            nickname = FAMILY,
            displayPhoto = null,
            id = "",
            epicPatient = null
        )
    }
}

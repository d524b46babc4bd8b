/*
 * Extension functions that build a BridgePatient from an IWPPatient and pick between a stored and
 * a freshly fetched photo.
 */
@file:JvmName("BridgePatientKt")

package com.ixlato.lib.milton.setu.patient.dropdown

import android.content.Context
import android.graphics.Bitmap

import epic.mychart.android.library.api.patient.IWPPatient

/**
 * The nickname comes from getNickname(context, true), not the nickname property the secondary
 * constructors read, and falls back to "" when null.
 */
fun IWPPatient.toBridgePatient(context: Context) = BridgePatient(
    name = name,
    nickname = getNickname(context, true) ?: "",
    displayPhoto = getPhoto(context, true),
    id = accountId,
    epicPatient = this
)

/**
 * When forceGetPhoto is false the stored displayPhoto is ignored and the photo is fetched again.
 * When it is true the stored bitmap is used and a fetch happens only if that is null. A null
 * patient with no stored bitmap gives null.
 */
fun BridgePatient.getDisplayPhoto(context: Context, forceGetPhoto: Boolean = false): Bitmap? =
    if (!forceGetPhoto) epicPatient?.getPhoto(context, true) else displayPhoto ?: epicPatient?.getPhoto(
        context, true
    )

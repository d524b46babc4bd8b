/*
 * Gives any Context a way to get the premium billing intent, passed through hasAccess with the
 * library's premium billing access result and returned as an EpicOptional.
 */
@file:JvmName("EpicPremiumBillingKt")

package com.ixlato.lib.milton.setu.premiumbilling

import android.content.Context
import android.content.Intent

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.premiumbilling.WPAPIPremiumBilling

fun Context.getEpicPremiumBillingIntent(): EpicOptional<Intent> {
        // Every call builds a new intent and re-checks the access result.
        val intent = WPAPIPremiumBilling.makePremiumBillingIntent(this)
        // The intent is made before the access result is read, and the EpicOptional returned is
        // whatever hasAccess builds from the two.
        return intent.hasAccess(WPAPIPremiumBilling.accessResultForPremiumBilling())
    }

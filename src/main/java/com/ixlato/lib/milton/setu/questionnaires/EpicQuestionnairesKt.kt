/*
 * Gives any Context the questionnaires intent, paired through hasAccess with the questionnaires
 * access result.
 */
@file:JvmName("EpicQuestionnairesKt")

package com.ixlato.lib.milton.setu.questionnaires

import android.content.Context
import android.content.Intent

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.questionnaires.WPAPIQuestionnaires

fun Context.getEpicQuestionnairesIntent(): EpicOptional<Intent> {
        val intent = WPAPIQuestionnaires.makeQuestionnairesIntent(this)
        // Access is read on every call rather than cached, so each call reflects the library's
        // current access result.
        return intent.hasAccess(WPAPIQuestionnaires.accessResultForQuestionnaires())
    }

/*
 * Each extension function builds an intent for one messaging screen through WPAPIMessages: compose
 * to customer service, compose in general or to a given provider, one message's details, or the
 * message list. It then fetches the access result for that feature and hands both to hasAccess,
 * whose EpicOptional is returned to the caller. The intent is built before access is checked, so
 * it is created whatever the access result turns out to be.
 */
package com.ixlato.lib.milton.setu.messages

import android.content.Context
import android.content.Intent

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.general.IWPProvider
import epic.mychart.android.library.api.messages.WPAPIMessages

fun Context.getEpicComposeCustomerServiceMessageIntent(): EpicOptional<Intent> {
  val intent = WPAPIMessages.makeComposeCustomerServiceMessageIntent(this)
  val accessResult = WPAPIMessages.accessResultForComposeCustomerServiceMessage()
  return intent.hasAccess(accessResult)
}

fun Context.getEpicComposeMessageIntent(): EpicOptional<Intent> {
  val intent = WPAPIMessages.makeComposeMessageIntent(this)
  val accessResult = WPAPIMessages.accessResultForComposeMessage()
  return intent.hasAccess(accessResult)
}

fun Context.getEpicComposeMessageIntent(provider: IWPProvider): EpicOptional<Intent> {
  val intent = WPAPIMessages.makeComposeMessageIntent(this, provider)
  val accessResult = WPAPIMessages.accessResultForComposeMessage()
  return intent.hasAccess(accessResult)
}

/**
 * messageId goes unchanged to WPAPIMessages; the access check is per feature and does not take the
 * id.
 */
fun Context.getEpicMessageDetailsIntent(messageId: String): EpicOptional<Intent> {
  val intent = WPAPIMessages.makeMessageDetailsIntent(this, messageId)
  val accessResult = WPAPIMessages.accessResultForMessageDetails()
  return intent.hasAccess(accessResult)
}

fun Context.getEpicMessageListIntent(): EpicOptional<Intent> {
  val intent = WPAPIMessages.makeMessageListIntent(this)
  val accessResult = WPAPIMessages.accessResultForMessageList()
  return intent.hasAccess(accessResult)
}

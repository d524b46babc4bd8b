/*
 * Holds one remembered username and a way to erase stored values.
 */
package com.ixlato.lib.milton.setu.authentication.login

interface EpicLoginStorage {

  var username: String

  fun clear()

}

/*
 * Wraps a nullable item, null by default, in a data class.
 */
package com.ixlato.lib.component.utils

data class DhOptional<T>(val item: T? = null)

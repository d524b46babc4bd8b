package com.ixlato.lib.milton.setu

/**
 * Wraps an item that may be `null` in a data class so it can be worked with.
 */
data class EpicOptional<T>(val item: T?)

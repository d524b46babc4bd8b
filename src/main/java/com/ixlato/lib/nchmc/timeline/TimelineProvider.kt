/*
 * Requires each implementer to supply a base URL string.
 */
package com.ixlato.lib.nchmc.timeline

interface TimelineProvider {

    val baseUrl: String
}

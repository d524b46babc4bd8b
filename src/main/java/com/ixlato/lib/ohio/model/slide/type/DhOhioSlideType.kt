/*
 * Each constant carries its JSON type string. NONE carries the empty string.
 */
package com.ixlato.lib.ohio.model.slide.type

enum class DhOhioSlideType(val type: String = "") {

    NONE(""),

    MODERN("modern"),

    MODERN_NCH("modern_nch"),

    HYDROGEN("hydrogen"),

    HELIUM("helium"),

    BERYLLIUM("beryllium"),

    LITHIUM("lithium")
}

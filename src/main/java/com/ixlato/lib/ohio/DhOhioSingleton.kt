/*
 * Exposes one lazily created instance, built on first access through a private holder object and
 * static for Java callers.
 */
package com.ixlato.lib.ohio

class DhOhioSingleton private constructor() {

    companion object {
        @JvmStatic
        val instance: DhOhioSingleton by lazy { Holder.INSTANCE }

        @JvmStatic
        fun init() {

        }
    }

    private object Holder {
        val INSTANCE = DhOhioSingleton()
    }

}

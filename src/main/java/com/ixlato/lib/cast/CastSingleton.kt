package com.ixlato.lib.cast

object CastSingleton {

    private var castingEnabled = false
    private var castAppId: String? = null

    // Casting only counts as enabled once an app id has been set
    var isCastingEnabledGlobally: Boolean
        get() = castingEnabled && !castAppId.isNullOrEmpty()
        set(value) {
            // Only the flag is stored; the getter stays false until a non-empty app id is also
            // set.
            castingEnabled = value
        }

    val appId: String?
        get() = castAppId

    fun setAppId(appId: String) {
        castAppId = appId
    }
}

/*
 * Keeps the user's Pop opt-in as a Boolean under one DataStore key; the setters write it and the
 * two checks read it back.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import android.content.Context
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop

/**
 * A class that manages Pop settings
 */
class BuzzAdPopOptInManager(private val dataStore: DataStore) {
    fun isPopEnabled() = dataStore.get(PREF_KEY_ENABLED_POP, Boolean::class.java) ?: false

    /**
     * True only when the stored flag is true and BuzzAdPop reports permission; a missing key gives
     * false.
     */
    fun isPopEnabledAndHasPermission(context: Context) = dataStore.get(PREF_KEY_ENABLED_POP, Boolean::class.java) != null && dataStore.get(PREF_KEY_ENABLED_POP, Boolean::class.java) == true && BuzzAdPop.hasPermission(context)

    fun enablePop() = dataStore.set(PREF_KEY_ENABLED_POP, true)

    fun disablePop() = dataStore.set(PREF_KEY_ENABLED_POP, false)

    companion object {
        const val PREF_KEY_ENABLED_POP = "enabled-pop"
    }
}

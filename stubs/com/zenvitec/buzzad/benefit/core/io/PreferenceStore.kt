// Stand-in for the missing rest of the zenvitec ad/reward SDK (its per-app preference store), not the real SDK.
package com.zenvitec.buzzad.benefit.core.io

import android.content.Context

/** One SharedPreferences file per SDK app id. */
open class PreferenceStore(context: Context, appId: String) : DataStore(context, "zenvitec_pref_$appId") {
    private val prefs = context.applicationContext.getSharedPreferences("zenvitec_pref_$appId", Context.MODE_PRIVATE)

    fun getLong(key: String, default: Long = 0L): Long = prefs.getLong(key, default)
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    fun getString(key: String): String? = prefs.getString(key, null)
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
}

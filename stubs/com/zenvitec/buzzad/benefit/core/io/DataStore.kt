// Stand-in for the missing rest of the zenvitec ad/reward SDK (its key-value store), not the real SDK.
package com.zenvitec.buzzad.benefit.core.io

import android.content.Context
import com.google.gson.Gson

/** Keeps values as JSON in one SharedPreferences file. */
open class DataStore(context: Context, name: String = "zenvitec_datastore") {
    private val prefs = context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
    private val gson = Gson()

    fun <T> get(key: String, type: Class<T>): T? = prefs.getString(key, null)?.let { gson.fromJson(it, type) }

    fun set(key: String, value: Any?) {
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putString(key, gson.toJson(value)).apply()
    }
}

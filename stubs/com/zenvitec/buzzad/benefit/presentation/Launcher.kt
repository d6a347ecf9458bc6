// Stand-in for the missing rest of the zenvitec ad/reward SDK (its landing launcher), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri

interface Launcher {
    fun launch(context: Context, uri: Uri)
}

/** Opens the landing page in whatever app handles the link. */
class DefaultLauncher : Launcher {
    override fun launch(context: Context, uri: Uri) =
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

object PreferenceHelper {
    @JvmStatic fun getPrefs(context: Context, name: String): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    @JvmStatic fun setValue(prefs: SharedPreferences, key: String, value: String) = prefs.edit().putString(key, value).apply()
}

// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop screen's utility area), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.feedutility

import android.content.Context
import com.zenvitec.lib.BuzzLog

/** Builds the handler class the app named; one that can't be built falls back to the default handler. */
class PopUtilityLayoutHandlerFactory(private val context: Context) {
    fun create(clazz: Class<*>): PopUtilityLayoutHandler = try {
        clazz.getConstructor(Context::class.java).newInstance(context) as PopUtilityLayoutHandler
    } catch (e: Exception) {
        BuzzLog.e("PopUtilityLayoutHandlerFactory", e)
        DefaultPopUtilityLayoutHandler(context)
    }
}

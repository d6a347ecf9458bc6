// Stand-in for the missing rest of the zenvitec ad/reward SDK (its logger), not the real SDK.
package com.zenvitec.lib

import android.util.Log

object BuzzLog {
    @JvmStatic @JvmOverloads fun d(tag: String, msg: String, t: Throwable? = null) { Log.d(tag, msg, t) }
    @JvmStatic fun d(tag: String, t: Throwable?) { Log.d(tag, t?.message ?: "", t) }
    @JvmStatic fun i(tag: String, msg: String) { Log.i(tag, msg) }
    @JvmStatic @JvmOverloads fun w(tag: String, msg: String, t: Throwable? = null) { Log.w(tag, msg, t) }
    @JvmStatic fun e(tag: String, t: Throwable?) { Log.e(tag, t?.message ?: "", t) }
    @JvmStatic @JvmOverloads fun e(tag: String, msg: String, t: Throwable? = null) { Log.e(tag, msg, t) }
}

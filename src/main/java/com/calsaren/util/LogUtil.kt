package com.calsaren.util

/** The log under the names the outside web view uses; output goes to Logger. */
object LogUtil {
    fun log(message: String) = Logger.logDebug(message)
    fun debug(tag: String?, message: String) = Logger.traceTagged(tag, message)
    fun error(e: Throwable) = Logger.logException(e)
}

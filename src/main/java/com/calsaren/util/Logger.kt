/*
 * Every output method has an empty body, so all logging through this object, including exception
 * traces, currently has no effect. The error and e overloads forward either to logError or to
 * logException. logException first turns the throwable into text with stackTraceToString and then
 * passes that text to logError. AppLog names the same object.
 */
package com.calsaren.util

import java.io.PrintWriter
import java.io.StringWriter

//해당 앱내에서 사용하는 로그를 남기기 위한 유틸 클래스 (현재 출력은 모두 비활성화되어 있음)
object Logger {
    @Suppress("UNUSED_PARAMETER")
    fun writeToFile(path: String, message: String) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun traceTagged(tag: String?, message: String) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun trace(message: String?) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun logErrorTagged(tag: String?, message: String) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun logDebug(message: String) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun i(message: String) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun logInfo(message: String) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun logWarningTagged(tag: String?, message: String) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun logWarning(message: String) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun logError(message: String) {
    }

    fun error(message: String) = logError(message)

    fun error(e: Throwable) = logException(e)

    fun e(message: String) = logError(message)

    fun e(e: Throwable) = logException(e)

    /**
     * The full trace string is still built before it reaches the empty logError.
     */
    fun logException(e: Throwable) {
        logError(stackTraceToString(e))
    }

    /**
     * printStackTrace writes into an in-memory StringWriter, so the returned text matches what it
     * would print, including any causes.
     */
    fun stackTraceToString(e: Throwable): String {
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        e.printStackTrace(printWriter)

        return stringWriter.toString()
    }
}

/** The same log under its other name. */
typealias AppLog = Logger

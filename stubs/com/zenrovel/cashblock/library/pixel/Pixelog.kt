// Stand-in for the missing rest of the cash-block modules that the cash-button reward SDK carries.
package com.zenrovel.cashblock.library.pixel

import android.util.Log

/** Logger under one tag. */
class Pixelog(private val tag: String) {
    fun info(sourceName: String, message: () -> String) {
        Log.i(tag, "$sourceName: ${message()}")
    }

    fun error(throwable: Throwable, sourceName: String, message: () -> String) {
        Log.e(tag, "$sourceName: ${message()}", throwable)
    }
}

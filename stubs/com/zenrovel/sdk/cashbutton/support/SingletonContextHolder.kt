// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.support

import android.content.Context

/** Holds the one instance that [factory] makes from the application context, on first use. */
open class SingletonContextHolder<T>(private val factory: (Context) -> T) {
    @Volatile
    private var instance: T? = null

    fun instance(context: Context): T =
        instance ?: synchronized(this) { instance ?: factory(context.applicationContext).also { instance = it } }
}

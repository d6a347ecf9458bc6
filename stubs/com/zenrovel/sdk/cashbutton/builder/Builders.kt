// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.builder

import android.content.Context

/** Base of the product's button launch settings. */
abstract class CashButtonBuilder<T>(val builder: Builder) {
    class Builder
}

/** Base of the product's channeling launch settings. */
abstract class ChannelingBuilder<T>(val context: Context, val builder: Builder) {
    class Builder
}

/** Base of the product's init settings. */
abstract class InitBuilder<T>(val builder: Builder) {
    class Builder(val application: android.app.Application)

    abstract val screenConfigUnitId: String
    abstract val usePublisher: Boolean
    abstract val cashScreenBehavior: com.zenrovel.sdk.cashbutton.CashScreenBehaviorBase
}

// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.support

import android.view.View

object ViewExtension {
    fun View.setGone() {
        visibility = View.GONE
    }

    fun View.toVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun View.setVisible() {
        visibility = View.VISIBLE
    }
}

// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.widget.dialog

import android.app.Activity
import android.app.AlertDialog
import com.zenrovel.sdk.cashbutton.R

/** The SDK's dialog is missing: a plain one asks whether to switch to [appName]'s account and answers [callback]. */
object LoginAnotherAccountPopupDialog {
    fun create(activity: Activity, appName: String, callback: (Boolean) -> Unit): AlertDialog =
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.zenrovel_string_switch_account, appName))
            .setPositiveButton(android.R.string.ok) { _, _ -> callback(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback(false) }
            .create()
}

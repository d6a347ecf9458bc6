// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.common

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog

object MessageDialogHelper {
    /** Tells the user the in-app chat is off and points to the app's suggestion channel. */
    fun requestSuggestion(activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage(com.zenrovel.sdk.cashbutton.R.string.zenrovel_string_request_suggestion)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** A yes/no dialog: [positive] or [negative] runs on the matching button. */
    fun determine(
        activity: Activity,
        message: String,
        positiveId: Int,
        negativeId: Int,
        positive: () -> Unit,
        negative: () -> Unit
    ): Dialog = AlertDialog.Builder(activity)
        .setMessage(message)
        .setPositiveButton(positiveId) { _, _ -> positive() }
        .setNegativeButton(negativeId) { _, _ -> negative() }
        .create()
}

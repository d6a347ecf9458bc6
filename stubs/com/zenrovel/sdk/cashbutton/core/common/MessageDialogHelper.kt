// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.common

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog

object MessageDialogHelper {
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

// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
// The SDK's account screens are missing; these plain dialogs stand in for them.
package com.zenrovel.sdk.cashbutton.ui.cashmore.account

import android.app.Activity
import android.app.AlertDialog
import android.widget.Toast
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.network.response.app.item.UserAppItemEntity

/** The SDK's login screen: sign-in is not rebuilt, so it says that login is unavailable. */
object CashMoreLoginDialog {
    fun create(activity: Activity): AlertDialog = AlertDialog.Builder(activity)
        .setMessage(R.string.zenrovel_string_login_unavailable)
        .setPositiveButton(android.R.string.ok, null)
        .create()
}

/** Lists the linked apps; the chosen one's auth code goes to [callback]. */
object CashMoreSelectAppsDialog {
    fun create(activity: Activity, items: List<UserAppItemEntity>, callback: (String) -> Unit): AlertDialog =
        AlertDialog.Builder(activity)
            .setItems(items.map { it.appName }.toTypedArray()) { _, which -> callback(items[which].authCode) }
            .create()
}

/** The "no linked account" screen: a notice. */
object CashMoreAccountNotExistActivity {
    fun start(activity: Activity) =
        Toast.makeText(activity, R.string.zenrovel_string_account_not_exist, Toast.LENGTH_SHORT).show()
}

// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast

val Activity.isAlive: Boolean
    get() = !isFinishing && !isDestroyed

/** The host app's label. */
fun Context.partnerAppName(): String = applicationInfo.loadLabel(packageManager).toString()

@Suppress("DEPRECATION")
fun Activity.extraParcel(key: String): Any? = intent?.extras?.get(key)

/** Starts [intent] with the given animations; [isRecreate] ends this screen after. */
@Suppress("DEPRECATION")
fun Activity.start(
    intent: Intent,
    transitionType: Pair<Int, Int> = 0 to 0,
    animated: Boolean = true,
    enterAnim: Pair<Int, Int> = transitionType,
    isRecreate: Boolean = false
) {
    startActivity(intent)
    if (animated) overridePendingTransition(enterAnim.first, enterAnim.second) else overridePendingTransition(0, 0)
    if (isRecreate) finish()
}

/** Shows the message, then runs [after] (the stand-in shows a toast instead of a snack bar). */
fun Activity.showSnackBar(messageId: Int, after: () -> Unit) {
    Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    after()
}

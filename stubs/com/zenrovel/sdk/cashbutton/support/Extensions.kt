// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.support

import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.content.ContextCompat

object ContextExtension {
    fun isGrantedPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun Context.showToast(resId: Int, duration: Int = Toast.LENGTH_SHORT) = Toast.makeText(this, resId, duration).show()
}

object CommonExtension {
    /** The text, or [default]'s when it is null or empty. */
    fun String?.ifNullOrEmpty(default: () -> String): String = if (isNullOrEmpty()) default() else this
    /** The number with the device locale's grouping, e.g. 1,000. */
    val Int.toLocale: String get() = java.text.NumberFormat.getInstance().format(this)

    /** A Korean mobile number: 010 (or 011, 016-019) and 7 or 8 more digits, dashes allowed. */
    fun getVerifyPhoneNumber(number: String): Boolean =
        Regex("^01[016789]-?\\d{3,4}-?\\d{4}$").matches(number)
}

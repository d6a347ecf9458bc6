// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.ui.common.main

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.zenrovel.sdk.cashbutton.core.entity.parcel.MainParcel

/** The SDK's dashboard screen is not rebuilt: going there hands the user back to the host app's start. */
open class AvtDashBoardMainActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity, parcel: MainParcel, isNewTask: Boolean) {
            val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
            intent.putExtra("parcel:main", parcel)
            if (isNewTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
        }
    }
}

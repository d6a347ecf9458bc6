/*
 * Reacts to the close broadcast action. A product screen context is brought back to the front with
 * a close flag extra, and any other activity context finishes itself; other actions and
 * non-activity contexts are ignored.
 */
package com.calsaren.receiver

import com.calsaren.activity.ProductFragmentActivity
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class CooChaCloseReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "com.calsaren.ACTION_COOCHA_CLOSE") {
            if (context is ProductFragmentActivity) {
                val intent = Intent(context, ProductFragmentActivity::class.java)
                // Reuses the existing screen instance and removes the activities above it, instead
                // of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("key_coocha_close", true)
                context.startActivity(intent)
            } else if (context is Activity) {
                context.finish()
            }
        }
    }
}

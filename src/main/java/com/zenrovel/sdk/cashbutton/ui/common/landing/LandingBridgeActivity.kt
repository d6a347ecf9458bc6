/*
 * Takes a landing intent, tells the host's optional landing callback which location was reached,
 * may send one broadcast limited to this package, and then finishes in the same onCreate call. The
 * notify action reopens the host app through launchApp. Each of the four FlowerBroadcast landing
 * actions is mapped to a location stamp and a LandingHelper broadcast. No state is kept between
 * launches, and the activity finishes whether or not the action matched.
 */
package com.zenrovel.sdk.cashbutton.ui.common.landing

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.common.LandingHelper
import com.zenrovel.sdk.cashbutton.core.flow.FlowerBroadcast

/**
 * 브릿지 엑티비티 BaseActivity 를 상속받지 않는다.
 */
internal class LandingBridgeActivity : AppCompatActivity() {

    /**
     * Reopens the host app's launcher activity and tags the intent with the same action code that
     * the notify branch reports to the callback.
     */
    private fun launchApp() {
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        // The flags reuse the existing task and clear any activities above the launcher one. The
        // safe calls leave the flags and extra unset when the package has no launch intent.
        intent?.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent?.putExtra("Zenrovel.Notify.Action.Code", "Zenrovel.Notify.Action.Button")
        startActivity(intent)
    }

    /**
     * Makes the status and navigation bars transparent so the brief bridge screen does not show
     * solid bars.
     */
    private fun setTransparentBar() {
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the bar colors are in place when the layout is first
        // drawn.
        setTransparentBar()
        setContentView(R.layout.avtcb_ly_landing_bridge_activity)
        // Portrait is forced on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // An intent with a null or empty action skips all callbacks and broadcasts, and the
        // activity only finishes.
        if (intent.action.isNullOrEmpty() == false) {
            when (intent.action) {
                "Zenrovel.Notify.Action.Notify" -> {
                    // The callback is optional and nullable, so nothing is reported when the host
                    // has not set one; the app relaunch still happens.
                    CashButtonConfig.cashButtonLandingCallback?.onLanding("Zenrovel.Notify.Action.Button")
                    launchApp()
                }
                else -> {
                    // The empty string means no match. An action outside the four landing actions
                    // leaves it empty, so the callback is not called.
                    var locationStamp = ""
                    when (intent.action) {
                        FlowerBroadcast.ACTION_NAME_CASH_BOX_LANDING -> {
                            locationStamp = "Zenrovel.Notify.Action.CashBox"
                        }
                        FlowerBroadcast.ACTION_NAME_TICKET_LANDING -> {
                            locationStamp = "Zenrovel.Notify.Action.Ticket"
                        }
                        FlowerBroadcast.ACTION_NAME_CASH_POP_LANDING -> {
                            locationStamp = "Zenrovel.Notify.Action.CashPop"
                        }
                        FlowerBroadcast.ACTION_NAME_DASH_BOARD_LANDING -> {
                            locationStamp = "Zenrovel.Notify.Action.Button"
                        }
                    }
                    // For example, ACTION_NAME_TICKET_LANDING sets the stamp to the Ticket code,
                    // and that code is passed to onLanding.
                    if (locationStamp.isNotEmpty()) {
                        CashButtonConfig.cashButtonLandingCallback?.onLanding(locationStamp)
                    }
                    // This is a second mapping, separate from the stamp, from the landing action
                    // to the broadcast that nearby SDK screens react to.
                    var broadcast = ""
                    if (intent.action == FlowerBroadcast.ACTION_NAME_CASH_BOX_LANDING) {
                        broadcast = LandingHelper.Broadcaster.LANDING_LAUNCHED_CASH_BOX
                    } else if (intent.action == FlowerBroadcast.ACTION_NAME_CASH_POP_LANDING) {
                        broadcast = LandingHelper.Broadcaster.LANDING_LAUNCHED_POP_POP_BOX
                    } else if (intent.action == FlowerBroadcast.ACTION_NAME_DASH_BOARD_LANDING) {
                        // Dashboard and ticket landings both send CLOSE_BOX, while cash box and
                        // cash pop landings send their own launched broadcasts.
                        broadcast = LandingHelper.Broadcaster.CLOSE_BOX
                    } else if (intent.action == FlowerBroadcast.ACTION_NAME_TICKET_LANDING) {
                        broadcast = LandingHelper.Broadcaster.CLOSE_BOX
                    }
                    if (broadcast.isNotEmpty()) {
                        Intent().also {
                            // Setting the package keeps this broadcast inside the host app's own
                            // receivers.
                            it.setPackage(packageName)
                            // @Set action.
                            it.action = broadcast
                        }.also {
                            sendBroadcast(it)
                        }
                    }

                    // 1. We are able to pass data to other app's activity, but such Intent can be viewed by other apps.
                    Intent(intent.action).also {
                        // @Set action.
                        sendBroadcast(it)
                    }
                }
            }
        }
        // Reached on every path, so the bridge never stays on screen.
        finish()
    }

}

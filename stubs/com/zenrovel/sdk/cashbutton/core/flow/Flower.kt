// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.flow

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zenrovel.sdk.cashbutton.CashButtonContextor

enum class FlowerAction {
    ACTION_NAME_CASH_UPDATE, ACTION_NAME_COIN_UPDATE, ACTION_NAME_CONFIG_UPDATE, ACTION_NAME_FORBIDDEN,
    ACTION_NAME_INSPECTION, ACTION_NAME_NEED_PHONE_VERIFICATION, ACTION_NAME_RV_TICKET_CONDITION,
    ACTION_NAME_TICKET_CONDITION, ACTION_NAME_UNAUTHORIZED, ACTION_NAME_WITHDRAW
}

/** Posts the SDK's own flow events. */
object Flower {
    const val ACTION_NAME_APP_PAUSED = "Zenrovel.Flower.Action.AppPaused"

    /** Tells the app's receivers whether notifications are allowed, as the permission screen closes. */
    fun postAppPaused(allowNotification: Boolean) {
        val context = CashButtonContextor.applicationContext ?: return
        context.sendBroadcast(Intent(ACTION_NAME_APP_PAUSED).setPackage(context.packageName).putExtra("allow", allowNotification))
    }
}

/** Tells the app's own receivers what changed, by broadcasts inside the app's package. */
object FlowerBroadcast {
    const val ACTION_NAME_CASH_BOX_LANDING = "Zenrovel.Flower.Action.CashBoxLanding"
    const val ACTION_NAME_TICKET_LANDING = "Zenrovel.Flower.Action.TicketLanding"
    const val ACTION_NAME_CASH_POP_LANDING = "Zenrovel.Flower.Action.CashPopLanding"
    const val ACTION_NAME_DASH_BOARD_LANDING = "Zenrovel.Flower.Action.DashBoardLanding"
    const val ACTION_NAME_CHANGE_HARU_NOTIFICATION_SETTING = "Zenrovel.Flower.Action.ChangeHaruNotificationSetting"
    const val ACTION_NAME_UPDATED_RECEIVABLE_BALANCE = "Zenrovel.Flower.Action.UpdatedReceivableBalance"
    const val ACTION_NAME_CLICK_CASH_BUTTON = "Zenrovel.Flower.Action.ClickCashButton"

    private fun send(action: String) {
        val context = CashButtonContextor.applicationContext ?: return
        context.sendBroadcast(Intent(action).setPackage(context.packageName))
    }

    fun updatedReceivableBalance() = send(ACTION_NAME_UPDATED_RECEIVABLE_BALANCE)

    fun clickCashButton() = send(ACTION_NAME_CLICK_CASH_BUTTON)
}

interface FlowerEventListener {
    fun onAction(action: FlowerAction, extras: Bundle)
}

/** Screens that listen for flower actions, until they end. */
object FlowerEventObserver {
    private val observers = mutableMapOf<Activity, FlowerEventListener>()

    fun addObserveActivity(activity: Activity, listener: FlowerEventListener) {
        observers[activity] = listener
    }

    fun clearObserveActivity(activity: Activity) {
        observers.remove(activity)
    }

    private val foreverObservers = mutableMapOf<String, FlowerEventListener>()

    /** Listens, under [name], until cleared by that name. */
    fun addForeverObserver(name: String, listener: FlowerEventListener) {
        foreverObservers[name] = listener
    }

    fun clearForeverObserver(name: String) {
        foreverObservers.remove(name)
    }

    /** Hands the action to every screen and named listener still listening. */
    fun notify(action: FlowerAction, extras: Bundle = Bundle()) {
        (observers.values + foreverObservers.values).forEach { it.onAction(action, extras) }
    }
}

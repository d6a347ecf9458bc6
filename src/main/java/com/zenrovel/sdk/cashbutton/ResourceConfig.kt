/*
 * Gives host code launch intents for the landing screen and pushes coin, cash and ticket totals to
 * one registered listener. init stores the listener, subscribes a flow-event listener under a
 * fixed key and sends a first update at once. After that, coin, cash and ticket-condition events
 * each trigger a fresh update. Both intent getters check for a context, then initialization, then
 * login, reporting the first failure to the listener and returning null. unRegisterEventObserver
 * drops the subscription and the listener, so updates and failures go nowhere until init runs
 * again.
 */
package com.zenrovel.sdk.cashbutton

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.common.LandingHelper
import com.zenrovel.sdk.cashbutton.core.flow.FlowerAction
import com.zenrovel.sdk.cashbutton.core.flow.FlowerEventListener
import com.zenrovel.sdk.cashbutton.core.flow.FlowerEventObserver
import com.zenrovel.sdk.cashbutton.launcher.entity.ResourceEntity
import com.zenrovel.sdk.cashbutton.support.CommonExtension
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import com.zenrovel.sdk.cashbutton.ui.common.landing.LandingActivity

object ResourceConfig {

    // key under which the event listener is registered
    private const val NAME = "Zenrovel#ResourceConfig"
    /**
     * Receives updates and failure messages; it is null before init and after
     * unRegisterEventObserver, and every report is then skipped.
     */
    private var resourceCallback: IResourceListener? = null

    /**
     * Returns an intent opening LandingActivity in cash-button mode, or null when a check fails; a
     * missing context is reported before initialization, and initialization before login.
     */
    @JvmStatic
    fun getButttonIntent(context: Context?): Intent? {
        return if (context != null) {
            val isInitialized = CashButtonSetting.cashButtonStatus
            LogTracer.i { "Vendor#ResourceConfig -> getButttonIntent { isInitialized: $isInitialized }" }
            if (!isInitialized) {
                LogTracer.i { GetButtonIntentNotInitializedLog() }
                resourceCallback?.onFailure("Check CashButton Initialized!")
                return null
            }

            val isLogin = AppConstants.Account.isLogin
            if (!isLogin) {
                LogTracer.i { GetButtonIntentNotLoginLog() }
                resourceCallback?.onFailure("Check CashButton Login!")
                return null
            }

            // CLEAR_TOP with SINGLE_TOP hands the intent to an existing LandingActivity instead of
            // stacking another, and NEW_TASK lets a non-activity context start it; the action
            // tells the screen which feature to open.
            Intent(context, LandingActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                action = LandingHelper.Broadcaster.LANDING_LAUNCHED_CASH_BUTTON
            }
        } else {
            resourceCallback?.onFailure("Context is null")
            LogTracer.e { GetButtonIntentNoContextLog() }
            null
        }
    }

    /**
     * Same checks and flags as getButttonIntent, but this one also logs the login state and the
     * intent carries the roulette action.
     */
    @JvmStatic
    fun getTicketIntent(context: Context?): Intent? {
        return if (context != null) {
            val isInitialized = CashButtonSetting.cashButtonStatus
            LogTracer.i { "Vendor#ResourceConfig -> getTicketIntent { isInitialized: $isInitialized }" }
            if (!isInitialized) {
                LogTracer.i { GetTicketIntentNotInitializedLog() }
                resourceCallback?.onFailure("Check CashButton Initialized!")
                return null
            }

            val isLogin = AppConstants.Account.isLogin
            LogTracer.i { "Vendor#ResourceConfig -> getTicketIntent { isLogin: $isLogin }" }
            if (!isLogin) {
                LogTracer.i { GetTicketIntentNotLoginLog() }
                resourceCallback?.onFailure("Check CashButton Login!")
                return null
            }

            Intent(context, LandingActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                action = LandingHelper.Broadcaster.LANDING_LAUNCHED_CASH_ROULETTE
            }
        } else {
            resourceCallback?.onFailure("Context is null")
            LogTracer.e { GetTicketIntentNoContextLog() }
            null
        }
    }

    private fun onUpdateResources() {
        // Inspection takes precedence: with inspecting true and loginVerified false, the first
        // label is still chosen; only when both checks pass is the stored coin balance formatted.
        val coin = when {
            CashButtonSetting.inspecting -> {
                "점검중"
            }
            !CashButtonSetting.loginVerified -> {
                // 계정정보등록되지않음
                "-"
            }
            else -> {
                // toLocale is an extension declared inside CommonExtension, so with brings it into
                // scope.
                with(CommonExtension) { AppDataStore.Coin.balance.toLocale }
            }
        }
        LogTracer.i { OnUpdateResourcesLog(coin) }
        // Cash is passed unformatted, and the ticket figure adds both receivable counts, e.g. 2
        // ticket and 3 RV ticket receivables give 5.
        resourceCallback?.onUpdate(
                ResourceEntity(coin,
                        AppDataStore.Cash.balance,
                        AppDataStore.TicketCondition.receivableCount + AppDataStore.RvTicketCondition.receivableCount)
        )
    }

    /**
     * Only the four balance-related actions cause an update; any other action is logged and
     * ignored.
     */
    private val eventListener = object : FlowerEventListener {
        override fun onAction(action: FlowerAction, extras: Bundle) {
            LogTracer.i { OnActionLog(action) }
            when (action) {
                FlowerAction.ACTION_NAME_COIN_UPDATE,
                FlowerAction.ACTION_NAME_CASH_UPDATE,
                FlowerAction.ACTION_NAME_RV_TICKET_CONDITION,
                FlowerAction.ACTION_NAME_TICKET_CONDITION -> {
                    onUpdateResources()
                }
                else -> {
                }
            }
        }
    }

    private fun registerEventObserver() {
        LogTracer.i { RegisterEventObserverLog() }
        // NAME lets unRegisterEventObserver remove this subscription by the same key, and the
        // immediate update gives the listener values without waiting for an event.
        FlowerEventObserver.addForeverObserver(NAME, eventListener)
        onUpdateResources()
    }

    @JvmStatic
    fun unRegisterEventObserver() {
        LogTracer.i { UnRegisterEventObserverLog() }
        // Any throwable from clearing is logged and swallowed, so the callback below is still
        // dropped.
        try {
            FlowerEventObserver.clearForeverObserver(NAME)
        } catch (exception: Throwable) {
            LogTracer.e { "\$Vendor#ResourceConfig -> unRegisterEventObserver::exception # " + "$exception #" }
        }
        resourceCallback = null
    }

    internal fun init(
            context: Context,
            listener: IResourceListener
    ) {
        LogTracer.i { InitLog() }
        // Set before registering, because registerEventObserver sends an update at once and it
        // must reach this listener.
        this.resourceCallback = listener
        registerEventObserver()
    }

    /**
     * onFailure receives short reasons such as a missing context, initialization or login.
     */
    interface IResourceListener {
        fun onUpdate(entity: ResourceEntity)

        fun onFailure(message: String)
    }
}

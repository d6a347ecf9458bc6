/*
 * Supplies an init configuration whose screen behavior is switched off. Every lifecycle hook only
 * logs, and hooks with callbacks invoke them at once so callers go on without waiting. The only
 * state it touches is the screen-allow flag held by a CashScreenProxy: setOn writes it and isOn
 * reads it.
 */
package com.zenrovel.cashbutton.product.button.config

import android.app.Activity
import android.app.Application
import android.content.Context
import com.zenrovel.sdk.cashbutton.CashScreenBehaviorBase
import com.zenrovel.sdk.cashbutton.builder.InitBuilder
import com.zenrovel.sdk.cashbutton.core.proxy.CashScreenProxy
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

class InitConfig(
    builder: Builder
) : InitBuilder<InitConfig>(builder) {
    override val screenConfigUnitId: String = ""
    override val usePublisher: Boolean = false
    /**
     * Created on first use from the builder's application, so a config that never writes the allow
     * flag never builds the proxy.
     */
    private val proxy: CashScreenProxy by lazy { CashScreenProxy.instance(builder.application) }
    override val cashScreenBehavior: CashScreenBehaviorBase =
        object : CashScreenBehaviorBase() {
            private val sourceName = "[Product#Button] cashScreenBehavior"
            // Fixed at false, so isOn always returns false; the && short-circuits and the proxy is
            // not even read.
            override val screenAvailable: Boolean = false
            override val screenUnitId: String = ""
            override fun initialize(application: Application, unitID: String, callback: () -> Unit) {
                // Nothing to do.
                LogTracer.i(sourceName) { "initialize => nothing to do" }
                // Invoked synchronously, so a caller waiting on initialization continues
                // immediately.
                callback.invoke()
            }

            override fun isOn(): Boolean = (screenAvailable && proxy.screenAllow)

            override fun setOn(value: Boolean) {
                // Stores the value in the proxy, although isOn keeps reporting false while
                // screenAvailable is false.
                proxy.updateScreenAllow(value)
            }

            override fun checkCashScreenSession(context: Context, callback: () -> Unit) {
                // Nothing to do.
                LogTracer.i(sourceName) { "checkCashScreenSession => nothing to do" }
                callback.invoke()
            }

            override fun launch(activity: Activity) {
                // Nothing to do.
                LogTracer.i(sourceName) { "launch => nothing to do" }
            }

            override fun startCashScreenService(context: Context) {
                // Nothing to do.
                LogTracer.i(sourceName) { "startCashScreenService => nothing to do" }
            }

            override fun stopCashScreenService(context: Context) {
                // Nothing to do.
                LogTracer.i(sourceName) { "stopCashScreenService => nothing to do" }
            }

            override fun logoutCashScreen(context: Context) {
                // Nothing to do.
                LogTracer.i(sourceName) { "logoutCashScreen => nothing to do" }
            }

            override fun showOverlayPermissionGuideDialogIfNeeded(callback: (Boolean) -> Unit) {
                // Nothing to do.
                LogTracer.i(sourceName) { "logoutCashScreen => nothing to do" }
                // Answers false immediately without showing any dialog.
                callback.invoke(false)
            }
        }
}

/*
 * Wraps an emulator-detection run as a zero-argument function that then calls a follow-up
 * callback. Detection runs only when CashButtonContextor has an application context, and
 * runCatching swallows any exception it throws.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.CashButtonContextor
import com.zenrovel.sdk.cashbutton.core.common.EmulatorDetectHelper

internal class EmulatorDetectTask(
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Detection failures are ignored; the callback always runs.
        runCatching {
            CashButtonContextor.applicationContext?.let { context ->
                EmulatorDetectHelper().startEmulatorDetect(
                    context,
                    AppConstants.Setting.AppInfo.emulatorDetectorVersion
                )
            }
        }
        callback.invoke()
    }

}

/*
 * Lazily builds a clearAccounts failure log line with the key and exception message, which prints
 * as "null" when absent.
 */
package com.zenrovel.sdk.cashbutton.core.repository.local

internal class AccountClearErrorLogMessage(
    private val keyName: String,
    private val exception: Throwable
) : () -> String {
    override fun invoke(): String = "PrefRepository -> clearAccounts { keyName: $keyName, exception: ${exception.message} }"
}

/*
 * Lazily builds a clearAccounts log line naming the key being handled.
 */
package com.zenrovel.sdk.cashbutton.core.repository.local

internal class AccountClearLogMessage(private val keyName: String) : () -> String {
    override fun invoke(): String = "PrefRepository -> clearAccounts { keyName: $keyName }"
}

/*
 * Lazily builds a recentlyAccounts failure log line with the exception message, which prints as
 * "null" when absent.
 */
package com.zenrovel.sdk.cashbutton.core.repository.local

internal class RecentAccountsErrorLogMessage(private val exception: Exception) : () -> String {
    override fun invoke(): String {
        return "PrefRepository -> BankTransfer -> recentlyAccounts -> Exception -> { error:${exception.message} }"
    }
}

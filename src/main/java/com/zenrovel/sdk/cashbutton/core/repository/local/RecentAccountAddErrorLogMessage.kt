/*
 * Lazily builds an addRecentlyAccount failure log line with the exception message, which prints as
 * "null" when absent.
 */
package com.zenrovel.sdk.cashbutton.core.repository.local

internal class RecentAccountAddErrorLogMessage(private val exception: Exception) : () -> String {
    override fun invoke(): String {
        return "PrefRepository -> BankTransfer -> addRecentlyAccount -> Exception -> { error:${exception.message} }"
    }
}

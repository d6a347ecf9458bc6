/*
 * Supplies the fixed log text marking the start of clearAccounts.
 */
package com.zenrovel.sdk.cashbutton.core.repository.local

internal object ClearAccountsStartLogMessage : () -> String {
    override fun invoke(): String = "PrefRepository -> clearAccounts"
}

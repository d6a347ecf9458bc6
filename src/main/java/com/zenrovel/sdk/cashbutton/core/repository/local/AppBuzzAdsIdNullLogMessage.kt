/*
 * Supplies fixed log text for an updateAppData call whose buzzAdsMID is null.
 */
package com.zenrovel.sdk.cashbutton.core.repository.local

internal object AppBuzzAdsIdNullLogMessage : () -> String {
    override fun invoke(): String = "PrefRepository -> App:updateAppData { buzzAdsMID is null }"
}

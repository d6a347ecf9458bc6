/*
 * Builds a log line reporting the coin label sent with each resource update.
 */
package com.zenrovel.sdk.cashbutton

internal class OnUpdateResourcesLog(private val coin: String) : () -> String {
    override fun invoke(): String {
        return "Vendor#ResourceConfig -> onUpdateResources { coin: $coin }"
    }
}

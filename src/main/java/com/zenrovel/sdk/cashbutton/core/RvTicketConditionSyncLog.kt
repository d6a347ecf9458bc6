/*
 * Builds a multi-line rv ticket condition sync log message, with synchronization true when
 * currentTime and conditionTime differ. trimIndent removes only the common indentation, so the |
 * characters stay in the text.
 */
package com.zenrovel.sdk.cashbutton.core

internal class RvTicketConditionSyncLog(
    private val currentTime: Long,
    private val conditionTime: Long
) : () -> String {
    override fun invoke(): String = """
                AppDataStore#RvTicketCondition -> synchronizationFromDispatcher {
                |   synchronization: ${currentTime != conditionTime},
                |   currentTime: $currentTime,
                |   conditionTime:$conditionTime
                }
                """.trimIndent()
}

/*
 * Builds a multi-line log message for a dispatcher-driven ticket-condition sync. It reports both
 * timestamps and shows synchronization as true whenever currentTime and conditionTime differ.
 */
package com.zenrovel.sdk.cashbutton.core

internal class TicketConditionSyncLog(
    private val currentTime: Long,
    private val conditionTime: Long
) : () -> String {
    override fun invoke(): String = """
                AppDataStore#TicketCondition -> synchronizationFromDispatcher {
                |   synchronization: ${currentTime != conditionTime},
                |   currentTime:$currentTime,
                |   conditionTime:$conditionTime
                }
                """.trimIndent()

}

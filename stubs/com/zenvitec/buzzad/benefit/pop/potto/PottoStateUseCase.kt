// Stand-in for the missing rest of the zenvitec ad/reward SDK (the potto lottery's weekly state), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.potto

import com.zenvitec.buzzad.benefit.core.io.DataStore

/**
 * The days of the current week (Calendar.DAY_OF_WEEK) on which the potto was opened, kept in the pop's store (the potto
 * screen, missing here, records them). A new week starts them over; the toolbar's dot shows while today's potto is not opened.
 */
class PottoStateUseCase(private val dataStore: DataStore) {
    fun resetPottoOpenInformationIfNeeded(weekOfYear: Int) {
        if (dataStore.get(KEY_WEEK, Int::class.javaObjectType) != weekOfYear) {
            dataStore.set(KEY_WEEK, weekOfYear)
            dataStore.set(KEY_OPENED_DAYS, null)
        }
    }

    fun shouldShowNotificationDot(dayOfWeek: Int): Boolean = dayOfWeek !in openedDays()

    private fun openedDays(): IntArray = dataStore.get(KEY_OPENED_DAYS, IntArray::class.java) ?: IntArray(0)

    companion object {
        private const val KEY_WEEK = "potto-open-week"
        private const val KEY_OPENED_DAYS = "potto-opened-days"
    }
}

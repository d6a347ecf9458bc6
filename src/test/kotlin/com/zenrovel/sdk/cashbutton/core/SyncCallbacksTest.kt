/*
 * Calls the sync callbacks directly with parsed responses and failures, then checks what they
 * store in AppDataStore and what they pass on. The ticket-condition callback stores the limit
 * minus the held count and keeps that value on failure. The cash callback stores the balance and
 * flags inspection only for the INSPECTION failure. The ticket callback stores the quantity before
 * calling back. The recent-account parser keeps only the first two rows.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.ResCashBalance
import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResTicket
import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResTicketCount
import com.zenrovel.sdk.cashbutton.core.network.Envelope
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.repository.local.RecentAccountJsonParser
import com.zenrovel.sdk.cashbutton.core.entity.banking.BankingRecentlyEntity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncCallbacksTest {
    @Test
    fun ticketConditionIsLimitLessHeldAndFailureKeepsIt() {
        AppConstants.Setting.App.cashTicket.limitCount = 10
        val seen = mutableListOf<Int>()
        val callback = TicketConditionRequestCallback { seen.add(it) }

        // Limit 10 with 12 held gives 10 - 12 = -2, which is stored and passed on. The
        // age-verification flag is copied into the account.
        callback.onSuccess(ResTicket(JSONObject("""{"ticketCount":12,"needAgeVerification":true}""")))
        assertEquals(-2, AppDataStore.TicketCondition.receivableCount)
        assertTrue(AppConstants.Account.needAgeVerification)

        // A network failure passes 0 to the callback but leaves the stored -2 in place.
        callback.onFailure(EnvelopeFailure(Envelope.FailureType.NETWORK))
        assertEquals(listOf(-2, 0), seen)
        assertEquals(-2, AppDataStore.TicketCondition.receivableCount)
    }

    @Test
    fun cashSyncReportsInspectionOnlyOnFailureAndStoresBalanceOnSuccess() {
        val seen = mutableListOf<Pair<Int, Boolean>>()
        val callback = CashSyncCallback { balance, inspecting -> seen.add(balance to inspecting) }

        // Success passes the balance with false. An INSPECTION failure passes 0 with true, and any
        // other failure passes 0 with false.
        callback.onSuccess(ResCashBalance(JSONObject("""{"balance":350}""")))
        callback.onFailure(EnvelopeFailure(Envelope.FailureType.INSPECTION))
        callback.onFailure(EnvelopeFailure(Envelope.FailureType.SERVER))

        assertEquals(listOf(350 to false, 0 to true, 0 to false), seen)
        // The stored 350 survives both failures.
        assertEquals(350, AppDataStore.Cash.balance)
    }

    @Test
    fun ticketSyncStoresQuantityBeforeCallingBackAndLogsTheRawAnswer() {
        var quantityAtCallback = -1
        // Reading the store inside the callback proves the quantity was written first.
        TicketSynchronizationCallback { quantityAtCallback = AppDataStore.Ticket.quantity }
            .onSuccess(ResTicketCount(JSONObject("""{"cashTicketCount":4}""")))
        assertEquals(4, quantityAtCallback)

        // The failure log text embeds the raw answer between # marks.
        val failure = EnvelopeFailure(Envelope.FailureType.SERVER, rawValue = """{"code":500}""")
        assertEquals(
            "AppDataStore#Ticket -> synchronization:getTicketCount::onFailure # {\"code\":500} #",
            TicketFailureLog(failure)()
        )
    }

    @Test
    fun recentAccountsKeepOnlyTheFirstTwo() {
        val list = ArrayList<BankingRecentlyEntity>()
        val parser = RecentAccountJsonParser(list)
        (0..4).forEach { parser(it, JSONObject("""{"bankCode":"00$it","bankName":"Bank $it","bankAccountNumber":null}""")) }
        assertEquals(listOf("000", "001"), list.map { it.bankCode })
        assertEquals("", list[0].bankAccountNumber)
    }
}

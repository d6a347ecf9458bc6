/*
 * Checks that LotteryMapper turns a lottery's and a ticket's string fields into numbers and pads
 * or cuts a ticket's numbers to six slots. It also checks that the remote data source sends the
 * lottery id it is given in its draw request.
 */
package com.zenvitec.lottery.data

import com.zenvitec.lottery.api.LotteryServiceApi
import com.zenvitec.lottery.model.V1DrawLotteryTicketRequest
import com.zenvitec.lottery.model.V1Lottery
import com.zenvitec.lottery.model.V1LotteryTicket
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test

class LotteryMapperTest {
    /**
     * The strings "7" and "3" become id 7 and day 3, and the seven number strings become the
     * winning numbers.
     */
    private val lottery = V1Lottery("7", true, "3", listOf("1", "2", "3", "4", "5", "6", "7"))

    @Test
    fun ticketAlwaysHasSixSlotsWhileWinningNumbersKeepTheirLength() {
        val mapper = LotteryMapper()
        // Two numbers are padded to six slots with four nulls. Eight numbers, in the case below,
        // keep only the first six.
        val short = mapper.transform(V1LotteryTicket(lottery, listOf("3", "17")))
        assertEquals(listOf(3, 17, null, null, null, null), short.numbers)
        assertEquals(7, short.lottery.winningNumbers.size)
        assertEquals(7L, short.lottery.id)
        assertEquals(3, short.lottery.day)

        val long = mapper.transform(V1LotteryTicket(lottery, (1..8).map { it.toString() }))
        assertEquals(listOf(1, 2, 3, 4, 5, 6), long.numbers)
    }

    @Test
    fun drawAsksForTheLotteryItIsGiven() {
        val sent = ArrayList<Long?>()
        val api = object : LotteryServiceApi {
            override fun drawLotteryTicket(request: V1DrawLotteryTicketRequest): Observable<V1LotteryTicket> {
                sent.add(request.lotteryId)
                return Observable.just(V1LotteryTicket(lottery, listOf("3")))
            }
            override fun getActiveLotteryTicket(): Observable<V1LotteryTicket> = Observable.empty()
        }
        // The returned Observable is never subscribed, so the id is recorded only if requestDraw
        // calls the api directly.
        LotteryRemoteDataSource(api, LotteryMapper()).requestDraw(7L)
        assertEquals(listOf<Long?>(7L), sent)
    }
}

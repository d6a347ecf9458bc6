package com.zenvitec.lottery.data

import com.zenvitec.lottery.model.V1Lottery
import com.zenvitec.lottery.model.V1LotteryTicket
import org.junit.Assert.assertEquals
import org.junit.Test

class LotteryMapperTest {
    private val lottery = V1Lottery("7", true, "3", listOf("1", "2", "3", "4", "5", "6", "7"))

    @Test
    fun ticketAlwaysHasSixSlotsWhileWinningNumbersKeepTheirLength() {
        val mapper = LotteryMapper()
        val short = mapper.transform(V1LotteryTicket(lottery, listOf("3", "17")))
        assertEquals(listOf(3, 17, null, null, null, null), short.numbers)
        assertEquals(7, short.lottery.winningNumbers.size)
        assertEquals(7L, short.lottery.id)
        assertEquals(3, short.lottery.day)

        val long = mapper.transform(V1LotteryTicket(lottery, (1..8).map { it.toString() }))
        assertEquals(listOf(1, 2, 3, 4, 5, 6), long.numbers)
    }
}

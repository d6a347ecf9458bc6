/*
 * Converts API lottery and ticket models into the app's Lottery and LotteryTicket; the ticket
 * mapping reuses the lottery mapping for its embedded lottery.
 */
package com.zenvitec.lottery.data

import com.zenvitec.lottery.Lottery
import com.zenvitec.lottery.LotteryTicket
import com.zenvitec.lottery.model.V1Lottery
import com.zenvitec.lottery.model.V1LotteryTicket

internal class LotteryMapper {

    fun transform(lotteryTicket: V1LotteryTicket): LotteryTicket {
        // Always yields six slots: numbers [3, 7, 12] become [3, 7, 12, null, null, null], and
        // entries past the sixth are dropped.
        val numbers: List<Int?> = (0 until 6).map { index ->
            if (index < lotteryTicket.numbers.size) lotteryTicket.numbers[index].toInt() else null
        }
        return LotteryTicket(transform(lotteryTicket.lottery), numbers)
    }

    fun transform(lottery: V1Lottery): Lottery {
        val winningNumbers = lottery.winningNumbers.map { it.toInt() }
        return Lottery(
            id = lottery.id.toLong(),
            isDrawable = lottery.isDrawable,
            day = lottery.day.toInt(),
            winningNumbers = winningNumbers
        )
    }
}

// Stand-in for the missing rest of the zenvitec ad/reward SDK (lottery models and API), not the real SDK.
package com.zenvitec.lottery


data class Lottery(val id: Long, val isDrawable: Boolean, val day: Int, val winningNumbers: List<Int>)

data class LotteryTicket(val lottery: Lottery, val numbers: List<Int?>)

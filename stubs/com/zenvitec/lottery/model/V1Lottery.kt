// Stand-in for the missing rest of the zenvitec ad/reward SDK (lottery wire models), not the real SDK.
package com.zenvitec.lottery.model

class V1DrawLotteryTicketRequest {
    var lotteryId: Long? = null
}

data class V1Lottery(val id: String, val isDrawable: Boolean, val day: String, val winningNumbers: List<String>)

data class V1LotteryTicket(val lottery: V1Lottery, val numbers: List<String>)

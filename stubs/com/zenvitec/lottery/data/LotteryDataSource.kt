// Stand-in for the missing rest of the zenvitec ad/reward SDK (lottery contracts), not the real SDK.
package com.zenvitec.lottery.data

import com.zenvitec.lottery.LotteryTicket
import io.reactivex.Single

interface LotteryDataSource {
    fun requestDraw(lotteryId: Long): Single<LotteryTicket>
    fun requestLotteryTicket(): Single<LotteryTicket>
}

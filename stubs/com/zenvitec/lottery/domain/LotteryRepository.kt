// Stand-in for the missing rest of the zenvitec ad/reward SDK (lottery contracts), not the real SDK.
package com.zenvitec.lottery.domain

import com.zenvitec.lottery.LotteryTicket
import io.reactivex.Single

interface LotteryRepository {
    fun draw(lotteryId: Long): Single<LotteryTicket>
    fun getLotteryTicket(): Single<LotteryTicket>
}

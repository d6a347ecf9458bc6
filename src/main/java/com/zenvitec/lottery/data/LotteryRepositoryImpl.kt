/*
 * Serves the LotteryRepository contract by passing each call straight to the injected
 * LotteryDataSource, with no caching, threading or transformation of its own.
 */
package com.zenvitec.lottery.data

import com.zenvitec.lottery.LotteryTicket
import com.zenvitec.lottery.domain.LotteryRepository
import io.reactivex.Single

internal class LotteryRepositoryImpl(
    private val dataSource: LotteryDataSource
) : LotteryRepository {
    override fun draw(lotteryId: Long): Single<LotteryTicket> {
        return dataSource.requestDraw(lotteryId)
    }

    override fun getLotteryTicket(): Single<LotteryTicket> {
        return dataSource.requestLotteryTicket()
    }
}

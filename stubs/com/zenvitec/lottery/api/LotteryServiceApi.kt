// Stand-in for the missing rest of the zenvitec ad/reward SDK (lottery API, models, repository contracts), not the real SDK.
package com.zenvitec.lottery.api

import com.zenvitec.lottery.model.V1DrawLotteryTicketRequest
import com.zenvitec.lottery.model.V1LotteryTicket
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface LotteryServiceApi {
    @POST("lotteries/draw")
    fun drawLotteryTicket(@Body request: V1DrawLotteryTicketRequest): Observable<V1LotteryTicket>

    @GET("lotteries/active/ticket")
    fun getActiveLotteryTicket(): Observable<V1LotteryTicket>
}

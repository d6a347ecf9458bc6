// Stand-in for the missing rest of the zenvitec ad/reward SDK (user context), not the real SDK:
// the user context (the publisher's point unit) comes from the ad server, which is not here.
package com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase

import io.reactivex.Single

class PointInfo(val unit: String)

class UserContext(val pointInfo: PointInfo)

class GetUserContextUsecase {
    fun execute(): Single<UserContext> = Single.error(IllegalStateException("No ad server: no user context"))
}

// Stand-in for the missing rest of the zenvitec ad/reward SDK (base reward), not the real SDK:
// no reward server here, so no base reward is offered and a request fails.
package com.zenvitec.buzzad.benefit.core.reward.domain

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import io.reactivex.Completable
import io.reactivex.Single

open class BaseRewardUseCase {
    open fun fetchFeedBaseReward(userId: String?, adId: String?, userDeviceId: Int, unitId: String): Single<BaseReward> =
        Single.error(IllegalStateException("No reward server: no base reward for $unitId"))

    open fun requestBaseReward(userId: String?, adId: String, userDeviceId: Int, unitId: String, baseReward: BaseReward): Completable =
        Completable.error(IllegalStateException("No reward server: base reward not given for $unitId"))
}

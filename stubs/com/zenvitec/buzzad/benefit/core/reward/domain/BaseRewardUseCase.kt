// Stand-in for the missing rest of the zenvitec ad/reward SDK (base reward use case), not the real SDK: no reward server, so no base reward is found.
package com.zenvitec.buzzad.benefit.core.reward.domain

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import io.reactivex.Single

open class BaseRewardUseCase {
    open fun fetchFeedBaseReward(userId: String?, adId: String?, userDeviceId: Int, unitId: String): Single<BaseReward> =
        Single.error(IllegalStateException("No reward server: no base reward for unit $unitId"))
}

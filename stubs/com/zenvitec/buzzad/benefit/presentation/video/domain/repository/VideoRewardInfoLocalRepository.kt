// Stand-in for the missing rest of the zenvitec ad/reward SDK (video reward cache contract), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.video.domain.repository

import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRewardInfo
import io.reactivex.Completable
import io.reactivex.Single

interface VideoRewardInfoLocalRepository<T : VideoRewardInfo> {
    fun load(campaignId: Int): Single<T>
    fun save(campaignId: Int, videoRewardInfo: T): Completable
}

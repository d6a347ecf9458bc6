// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed remote config), not the real SDK: no config server is reached.
package com.zenvitec.buzzad.benefit.presentation.feed.domain.repository

import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig
import io.reactivex.Single

interface FeedRemoteConfigRepository { fun load(): Single<FeedRemoteConfig> }

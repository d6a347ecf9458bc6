// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's ad preloader), not the real SDK: no ad server.
package com.zenvitec.buzzad.benefit.presentation.feed.domain

import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager

/** What the feed handler preloads the unit's ads with; the handler answers "no fill" itself. */
class PreloaderUseCase(
    val feedConfig: FeedConfig,
    val privacyPolicyManager: PrivacyPolicyManager,
    val feedRemoteConfigService: FeedRemoteConfigService,
    val feedItemLoaderManager: FeedItemLoaderManager,
)

// Stand-in for the missing rest of the zenvitec ad/reward SDK (the cache answer type the feed config repository reads), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.data.repository

import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord

sealed class CacheResponse {
    class Success(val record: FeedRemoteConfigRecord) : CacheResponse()
    class Error(val throwable: Throwable) : CacheResponse()
}

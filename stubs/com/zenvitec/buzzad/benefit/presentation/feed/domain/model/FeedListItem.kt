// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed list items), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.domain.model

import com.zenvitec.buzzad.benefit.core.models.Ad

sealed class FeedListItem {
    open class AdHolder(val ad: Ad) : FeedListItem()
    class CpsAd(ad: Ad) : AdHolder(ad)
    class Article(val title: String) : FeedListItem()
}

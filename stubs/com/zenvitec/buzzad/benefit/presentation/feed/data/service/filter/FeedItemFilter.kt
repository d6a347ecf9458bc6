// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed filter contract), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.data.service.filter

import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem

interface FeedItemFilter { fun filter(list: List<FeedListItem>): List<FeedListItem> }

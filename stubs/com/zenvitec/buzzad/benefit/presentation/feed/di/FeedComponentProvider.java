// Stand-in for the missing rest of the zenvitec ad/reward SDK (what hands out the feed component of a unit), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.di;

import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;

public interface FeedComponentProvider {
    FeedComponent getFeedComponent(String unitId);

    default FeedComponent getFeedComponent(FeedConfig feedConfig) {
        return getFeedComponent(feedConfig.getUnitId());
    }
}

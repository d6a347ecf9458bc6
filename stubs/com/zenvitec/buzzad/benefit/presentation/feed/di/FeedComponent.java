// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's Dagger component interface), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.di;

import com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.FeedPromotionView;

public interface FeedComponent {
    void inject(FeedPromotionView feedPromotionView);
}

/*
 * Builds the fixed feed promotion for a carousel placement from bundled resources, tagged with the
 * given unit id.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

import com.zenvitec.buzzad.benefit.presentation.feed.R

class FeedPromotionFactory(
    private val unitId: String,
) {

    /**
     * No title-with-reward plural is set, so the title stays plain even when a base reward
     * arrives; the description is empty.
     */
    fun buildForCarousel(): FeedPromotion {
        return FeedPromotion(
            fromUnitId = unitId,
            fromPlacementType = PlacementType.CAROUSEL,
            creativeId = R.drawable.bzv_feed_promotion_creative,
            publisherIconId = R.drawable.bzv_feed_promotion_publisher_icon,
            titleWithBaseRewardId = null,
            titleId = R.string.bz_feed_promotion_title,
            description = "",
            ctaId = R.string.bz_feed_promotion_cta,
            ctaWithBaseRewardId = R.plurals.bz_feed_promotion_cta_with_reward,
        )
    }
}

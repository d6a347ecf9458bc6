/*
 * Narrows a feed list in three passes over a running result: it drops articles unless loadArticles
 * is set, keeps ads by allowed revenue type, and keeps CPS ads by product category.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.service.filter

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem

class FeedItemMainFilter(
    private val revenueTypes: Array<String>?,
    private val cpsCategories: Array<String>?,
    private val loadArticles: Boolean
) : FeedItemFilter {
    override fun filter(list: List<FeedListItem>): List<FeedListItem> {
        var result = if (loadArticles) {
            list
        } else {
            list.filter { it !is FeedListItem.Article }
        }

        // A null or empty revenueTypes applies no revenue filter and allows CPS ads; otherwise CPS
        // ads are allowed only when the CPS value is listed.
        val mutableRevenueTypes = revenueTypes?.toMutableSet() ?: mutableSetOf()
        val shouldLoadCpsAd = mutableRevenueTypes.isEmpty() || mutableRevenueTypes.contains(AdRevenueType.CPS.value)
        if (mutableRevenueTypes.isNotEmpty()) {
            // With EXCPS listed, CpsAd items are dropped unless CPS is also listed, and both
            // values leave the set so only the other types filter AdHolder items. For example,
            // ["EXCPS", "CPA"] drops CpsAd items, then keeps ad holders whose revenueType is CPA.
            if (mutableRevenueTypes.contains(AdRevenueType.EXCPS.value)) {
                result = if (shouldLoadCpsAd) {
                    result
                } else {
                    result.filter { it !is FeedListItem.CpsAd }
                }
                mutableRevenueTypes -= setOf(AdRevenueType.EXCPS.value, AdRevenueType.CPS.value)
            }
            if (mutableRevenueTypes.isNotEmpty()) {
                result = result.filter {
                    if (it is FeedListItem.AdHolder) {
                        mutableRevenueTypes.contains(it.ad.revenueType)
                    } else {
                        true
                    }
                }
            }
        }

        if (shouldLoadCpsAd) {
            // Category filtering runs only when CPS ads are allowed and the categories are
            // non-empty; a CpsAd whose product or category is null never matches and is dropped.
            cpsCategories?.let { categories ->
                if (categories.isNotEmpty()) {
                    result = result.filter {
                        if (it is FeedListItem.CpsAd) {
                            categories.contains(it.ad.product?.category)
                        } else {
                            true
                        }
                    }
                }
            }
        }

        return result
    }
}

// Stand-in for the missing rest of the zenvitec ad/reward SDK (a feed tab's ad list), not the real SDK:
// no ad server here, so a load finds no ads and ends with a "no fill" error.
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.filter.FeedFilter
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

class FeedAdViewModel(
    private val feedConfig: FeedConfig,
    private val feedItemLoaderManager: FeedItemLoaderManager,
    private val totalRewardUseCase: TotalRewardUseCase,
    private val feedEventTracker: FeedEventTracker,
) : ViewModel() {
    val feedListItems = MutableLiveData<List<Any?>>()
    val loading = MutableLiveData(false)
    val changedSdkItemIndex = MutableLiveData<Int>()
    val currentFilter = MutableLiveData<String?>()
    val error = MutableLiveData<AdError?>()
    val sessionId = MutableLiveData<String?>()

    private var tabIndex = 0
    private var retryCount = 0
    private var feedAllocatable = false

    fun setTabIndex(tabIndex: Int) { this.tabIndex = tabIndex }
    fun setSessionId(sessionId: String?) { this.sessionId.value = sessionId }
    fun setFeedAllocatable(isAllocatable: Boolean) { feedAllocatable = isAllocatable }
    fun increaseRetryCount() { retryCount++ }

    /** Loads the next ads (all again on refresh); ads are only loaded once the user has consented. */
    fun load(refresh: Boolean) {
        if (loading.value == true) return
        loading.value = true
        val loaded = if (feedAllocatable) feedItemLoaderManager.load(feedConfig.unitId) else emptyList()
        val items = (if (refresh) emptyList() else feedListItems.value.orEmpty()) + loaded
        error.value = if (items.isEmpty()) AdError(AdError.NO_FILL) else null
        feedListItems.value = items
        loading.value = false
        updateTotalReward()
    }

    fun itemsAvailable() = !feedListItems.value.isNullOrEmpty()

    fun shouldAutoLoad(lastVisiblePosition: Int) =
        loading.value != true && error.value == null && itemsAvailable() && lastVisiblePosition >= feedListItems.value!!.size - AUTO_LOAD_OFFSET

    fun getItemPosition(nativeAd: NativeAd) = feedListItems.value?.indexOf(nativeAd) ?: -1

    fun trackFilterClickEvent(filter: FeedFilter) {
        feedEventTracker.trackEvent("click", "feed_filter", mapOf("filter" to filter.name, "tab_index" to tabIndex))
        currentFilter.value = filter.name
    }

    fun trackAutoLoadingEvent() = feedEventTracker.trackEvent("load", "feed_auto_loading", mapOf("tab_index" to tabIndex, "retry" to retryCount))
    fun onTabSelected() = feedEventTracker.trackEvent("show", "feed_tab", mapOf("tab_index" to tabIndex))
    fun onResume() = updateTotalReward()
    fun updateTotalReward() = totalRewardUseCase.update()

    companion object {
        private const val AUTO_LOAD_OFFSET = 3
    }
}

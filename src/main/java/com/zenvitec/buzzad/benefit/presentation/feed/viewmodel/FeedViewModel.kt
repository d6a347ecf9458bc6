/*
 * Backs the feed screen by loading remote config (tabs, filters, banners, roulette, daily reward),
 * the user's point unit, the running total reward, base reward claims and privacy-policy-driven ad
 * allocatability, and exposes each as LiveData or a SingleLiveEvent for the UI. The init block
 * starts the config load, registers the privacy listener, observes the RxBus opt-in event and the
 * total reward, and loads the user context. Privacy state is cached in feedAllocatable, and
 * updateFeedAllocatable reports whether a re-read changed it, so the feed refreshes only on a real
 * change. onCleared clears the daily reward view model, unregisters the listener and disposes the
 * subscriptions held in disposables.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation.DailyRewardService
import com.zenvitec.buzzad.benefit.core.models.BaseReward
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService
import com.zenvitec.buzzad.benefit.presentation.feed.FeedSessionIdRepository
import com.zenvitec.buzzad.benefit.presentation.feed.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.DailyRewardForFeedViewModel
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopSuccessEvent
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyEventListener
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * CheckResult is suppressed because several subscribe calls below keep no reference to their
 * Disposable. Only the subscriptions added to disposables end in onCleared.
 */
@SuppressLint("CheckResult")
class FeedViewModel(
    private val feedConfig: FeedConfig,
    private val feedRemoteConfigService: FeedRemoteConfigService,
    private val baseRewardUseCase: BaseRewardUseCase,
    private val userProfile: UserProfile?,
    private val totalRewardUseCase: TotalRewardUseCase,
    private val getUserContextUsecase: GetUserContextUsecase,
    private val privacyPolicyManager: PrivacyPolicyManager,
    dailyRewardService: DailyRewardService
) : ViewModel() {

    /**
     * Written only by the subscription opened in observeTotalReward. The UI sees it read-only
     * through totalReward.
     */
    private val totalRewardLiveData = MutableLiveData<Int>()
    val totalReward: LiveData<Int>
        get() = totalRewardLiveData

    var tabNames = MutableLiveData<List<String>>()
    /**
     * Stays null until a remote config with non-null tabs arrives. The outer list is indexed by
     * tab, and each inner list holds that tab's filter names.
     */
    var filterNames = MutableLiveData<List<List<String>>?>(null)
    var isTabVisible = MutableLiveData<Boolean>(false)

    /**
     * Carries the amount of a base reward once requestBaseReward's claim succeeds.
     */
    val receivedBaseReward = SingleLiveEvent<Int>()

    val optInAndShowPopSuccess = MutableLiveData<Boolean>()

    val isFeedFragmentDestroyed = SingleLiveEvent<Boolean>()

    val isProcessing = MutableLiveData<Boolean>()

    val isRouletteEnabled = MutableLiveData<Boolean>()

    val clickedMenu = SingleLiveEvent<MenuType>()

    val pointUnit = MutableLiveData<String>()

    val bottomBannerPlacementId = MutableLiveData<String>()
    val isBottomBannerEnabled = MutableLiveData<Boolean>()
    val isBridgeBannerEnabled = MutableLiveData<Boolean>()

    val feedTabIndex = MutableLiveData<Int>()

    val refreshFeed = SingleLiveEvent<Unit>()

    private val disposables = CompositeDisposable()

    /**
     * These counters are kept per ViewModel instance and incremented before each tracker call, so
     * the first event sent reports 1.
     */
    private var reloadButtonShowCount = 0
    private var reloadButtonClickCount = 0

    /**
     * Starts false. It is set true by initializePrivacyPolicyUiVisibility or showPrivacyPolicyUi,
     * and back to false by onPrivacyPolicyUiClosed.
     */
    private val privacyPolicyUiVisible = SingleLiveEvent<Boolean>(false)
    val isPrivacyPolicyUiVisible: LiveData<Boolean>
        get() = privacyPolicyUiVisible

    /**
     * Holds the cached result of privacyPolicyManager.canAllocateAd(). It starts false, so a first
     * read of true counts as a change in updateFeedAllocatable.
     */
    private val feedAllocatable = MutableLiveData<Boolean>(false)
    val isFeedAllocatable: LiveData<Boolean>
        get() = feedAllocatable

    /**
     * This is built with this view model, and its onCleared is called from this class's onCleared.
     */
    private val dailyRewardViewModel = DailyRewardForFeedViewModel(
        this,
        dailyRewardService,
        feedRemoteConfigService,
    )

    private val eventTracker = FeedEventTracker(feedConfig.unitId)

    /**
     * The repository is created and the id read on the first getSessionId call, then the same id
     * is reused for the life of the ViewModel.
     */
    private val feedSessionId: String by lazy {
        FeedSessionIdRepository(
            BuzzAdBenefitBase.getInstance().core.applicationContext,
        ).getFeedSessionId()
    }

    /**
     * Kept in a field so the same instance can be passed to unregister in
     * unregisterPrivacyPolicyListener.
     */
    private val privacyPolicyGrantListener = object : PrivacyPolicyEventListener {
        override fun onUpdated(granted: Boolean) {
            onPrivacyPolicyUpdated(granted)
        }
    }

    /**
     * These run at construction, so the listener and subscriptions are active before the UI calls
     * anything. onCleared undoes the listener registration and the disposables.
     */
    init {
        loadFeedRemoteConfig()
        registerPrivacyPolicyListener()
        observeOptInAndShowPopSuccessEvent()
        observeTotalReward()
        loadUserContext()
    }

    fun clearTotalReward() {
        totalRewardUseCase.clear()
    }

    /**
     * Proceeds only when the profile, userId and adId are all non-null and non-empty. The labeled
     * returns leave only their lambda. A fetched reward is claimed only when its amount is above
     * zero, so 10 leads to requestBaseReward and 0 is dropped.
     */
    fun requestBaseRewardIfAvailable() {
        userProfile?.let { profile ->
            profile.userId?.let f@{ userId ->
                if (userId.isEmpty()) {
                    return@f
                }

                profile.adId?.let g@{ adId ->
                    if (adId.isEmpty()) {
                        return@g
                    }

                    baseRewardUseCase.fetchFeedBaseReward(
                        userId,
                        adId,
                        profile.userDeviceId,
                        feedConfig.unitId
                    )
                        .subscribe(
                            { baseReward ->
                                if (baseReward.amount > 0) {
                                    requestBaseReward(baseReward)
                                }
                            },
                            { throwable ->
                                BuzzLog.e(TAG, "Failed to get base reward", throwable)
                            },
                        )
                }
            }
        }
    }

    /**
     * Passes the profile fields unchecked, so null or empty ids go to the use case as they are.
     * Nothing happens when userProfile is null. On success, the amount is published on the main
     * thread.
     */
    fun requestBaseReward(baseReward: BaseReward) {
        userProfile?.let { profile ->
            baseRewardUseCase.requestBaseReward(
                profile.userId,
                profile.adId,
                profile.userDeviceId,
                feedConfig.unitId,
                baseReward,
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { receivedBaseReward.value = baseReward.amount },
                    { BuzzLog.e(TAG, "Failed to handle base reward: $baseReward", it) },
                )
        }
    }

    // Refreshes the feed when ad allocation availability changed
    fun onPrivacyPolicyUpdated(granted: Boolean) {
        // The granted flag is not used. Allocatability is re-read from the manager, and the feed
        // refreshes only when that result differs from the cached one.
        // The check runs on the main thread, whatever thread delivers the listener callback.
        AndroidSchedulers.mainThread().scheduleDirect {
            if (updateFeedAllocatable()) {
                refreshFeed.postValue(Unit)
            }
        }
    }

    fun getSessionId(): String {
        return feedSessionId
    }

    fun getUnitId(): String {
        // A null unitId is returned as an empty string.
        return feedConfig.unitId ?: ""
    }

    /**
     * Sets pointUnit from pointInfo.unit on the main thread. The subscription is held in
     * disposables.
     */
    fun loadUserContext() {
        disposables.add(
            getUserContextUsecase.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { pointUnit.value = it.pointInfo.unit },
                    { throwable -> BuzzLog.e(TAG, "Failed to load UserContext", throwable) },
                ),
        )
    }

    /**
     * filterNames is rebuilt only when tabs is non-null, calling getFilterNames for each index:
     * three tabs give indices 0, 1 and 2. When tabs is null, filterNames keeps its earlier value.
     */
    fun loadFeedRemoteConfig() {
        feedRemoteConfigService.getFeedRemoteConfig()
            .doOnSuccess {
                tabNames.value = it.tabNames
                isTabVisible.value = it.isTabUiEnabled
                if (it.tabs != null) {
                    filterNames.value = (0 until it.tabs.count()).map { tabIndex ->
                        it.getFilterNames(tabIndex)
                    }
                }
            }
            .subscribe(
                {},
                { throwable -> BuzzLog.e(TAG, "Failed to load FeedRemoteConfigRecord", throwable) },
            )
    }

    fun dailyRewardForFeedViewModel(): DailyRewardForFeedViewModel = dailyRewardViewModel

    /**
     * Errors are only logged at debug level with an empty message, and totalReward keeps its last
     * value.
     */
    fun observeTotalReward() {
        disposables.add(
            totalRewardUseCase.getTotalReward().subscribe(
                { totalRewardLiveData.value = it },
                { BuzzLog.d(TAG, "", it) },
            ),
        )
    }

    /**
     * An error maps to false, so the UI always gets a definite value.
     */
    fun fetchRouletteConfig() {
        feedRemoteConfigService.isFeedRouletteEnabled
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isRouletteEnabled.value = it }, { isRouletteEnabled.value = false })
    }

    /**
     * Returns false when tabs are hidden or there are no tab names. Otherwise it is true unless
     * the position is the last index: with 3 tabs, positions 0 and 1 give true and 2 gives false.
     */
    fun hasNextTab(currentPosition: Int): Boolean {
        if (isTabVisible.value != true) {
            return false
        }

        val tabCount = tabNames.value?.count() ?: 0
        if (tabCount == 0) {
            return false
        }

        return tabCount != currentPosition + 1
    }

    fun isDailyRewardEnabled(): Single<Boolean> {
        return feedRemoteConfigService.isDailyRewardEnabled
    }

    /**
     * The pop and feed variants write the same three LiveData fields. Whichever call's results
     * arrive last decides the values.
     */
    fun initPopBannerConfig() {
        feedRemoteConfigService.popBottomBannerPlacementId
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bottomBannerPlacementId.value = it },
                { throwable -> BuzzLog.e(TAG, "Failed to load PopBottomBannerPlacementId", throwable) },
            )

        feedRemoteConfigService.isPopBottomBannerEnabled
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { isBottomBannerEnabled.value = it },
                { throwable -> BuzzLog.e(TAG, "Failed to load isPopBottomBannerEnabled", throwable) },
            )

        feedRemoteConfigService.isPopBridgeBannerEnabled
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { isBridgeBannerEnabled.value = it },
                { throwable -> BuzzLog.e(TAG, "Failed to load isPopBridgeBannerEnabled", throwable) },
            )
    }

    fun initFeedBottomBannerConfig() {
        feedRemoteConfigService.feedBottomBannerPlacementId
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bottomBannerPlacementId.value = it },
                { throwable -> BuzzLog.e(TAG, "Failed to load FeedBottomBannerPlacementId", throwable) },
            )
        feedRemoteConfigService.isFeedBottomBannerEnabled
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { isBottomBannerEnabled.value = it },
                { throwable -> BuzzLog.e(TAG, "Failed to load isFeedBottomBannerEnabled", throwable) },
            )
        feedRemoteConfigService.isFeedBridgeBannerEnabled
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { isBridgeBannerEnabled.value = it },
                { throwable -> BuzzLog.e(TAG, "Failed to load isFeedBridgeBannerEnabled", throwable) },
            )
    }

    /**
     * Each OptInAndShowPopSuccessEvent on the bus sets the flag to true. Nothing in this class
     * resets it.
     */
    fun observeOptInAndShowPopSuccessEvent() {
        RxBus.register(OptInAndShowPopSuccessEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                optInAndShowPopSuccess.value = true
            }, { throwable ->
                BuzzLog.d(TAG, throwable)
            })
            .addTo(disposables)
    }

    fun registerPrivacyPolicyListener() {
        privacyPolicyManager.privacyPolicyGrantUseCase.registerPrivacyPolicyUpdateListener(privacyPolicyGrantListener)
    }

    fun unregisterPrivacyPolicyListener() {
        privacyPolicyManager.privacyPolicyGrantUseCase.unregisterPrivacyPolicyUpdateListener(privacyPolicyGrantListener)
    }

    /**
     * The daily reward view model is cleared and the listener unregistered first. The disposables
     * are disposed after super.onCleared.
     */
    public override fun onCleared() {
        dailyRewardViewModel.onCleared()
        unregisterPrivacyPolicyListener()
        super.onCleared()

        disposables.dispose()
    }

    /**
     * Resets the use case's accumulated total when a feed is created.
     */
    fun onFeedCreated() {
        clearTotalReward()
    }

    fun onFeedFragmentDestroyed() {
        isFeedFragmentDestroyed.value = true
    }

    fun onMenuClicked(menuType: MenuType) {
        clickedMenu.value = menuType
    }

    /**
     * Sends the incremented show count together with the feed session id.
     */
    fun sendReloadButtonShowReloadButtonShowEvent() {
        ++reloadButtonShowCount
        eventTracker.sendReloadButtonShowReloadButtonShowEvent(
            reloadButtonShowCount,
            getSessionId(),
        )
    }

    fun sendReloadButtonClickReloadOnErrorEvent() {
        ++reloadButtonClickCount
        eventTracker.sendReloadButtonClickReloadOnErrorEvent(
            reloadButtonClickCount,
            getSessionId(),
        )
    }

    /**
     * The position wraps by the tab count: with 4 tabs, position 6 gives index 2. The call is
     * ignored when no tab names are loaded.
     */
    fun setTabIndex(position: Int) {
        val tabCount = tabNames.value?.count() ?: 0
        if (tabCount == 0) {
            return
        }
        feedTabIndex.value = position % tabCount
    }

    /**
     * Refreshes the cache first. The UI is shown only when ads cannot be allocated and it is not
     * already visible.
     */
    fun initializePrivacyPolicyUiVisibility() {
        updateFeedAllocatable()
        if (feedAllocatable.value == false && privacyPolicyUiVisible.value != true) {
            privacyPolicyUiVisible.value = true
        }
    }

    /**
     * The guard keeps true from being set again while the UI is already visible.
     */
    fun showPrivacyPolicyUi() {
        if (privacyPolicyUiVisible.value != true) {
            privacyPolicyUiVisible.value = true
        }
    }

    fun onPrivacyPolicyUiClosed() {
        privacyPolicyUiVisible.value = false
    }

    /**
     * Reads the cached value, not the manager, so the result is only as fresh as the last
     * updateFeedAllocatable call.
     */
    fun isPrivacyPolicyGranted(): Boolean {
        return feedAllocatable.value == true
    }

    /**
     * Returns whether the re-read changed the cache: cached false and canAllocateAd true writes
     * true and returns true. It sets the value directly, so it must run on the main thread.
     */
    fun updateFeedAllocatable(): Boolean {
        val oldValue = feedAllocatable.value
        feedAllocatable.value = privacyPolicyManager.canAllocateAd()
        return feedAllocatable.value != oldValue
    }

    companion object {
        private const val TAG = "FeedViewModel"
    }
}

/*
 * Checks how the feed view model reacts to consent changes published through a
 * PrivacyPolicyGrantUseCase. A grant makes it report consent and fire refreshFeed once, and a
 * repeated grant does not fire again. After onCleared(), later changes no longer reach it.
 * newViewModel() builds the factory's dependency graph by hand around the same grant instance the
 * test updates. A grant made on another thread still reaches the observer once the main looper
 * idles.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import android.os.Looper
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation.DailyRewardService
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigCacheDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigDefaultDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigRemoteDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.mapper.FeedRemoteConfigMapper
import com.zenvitec.buzzad.benefit.presentation.feed.data.repository.FeedRemoteConfigRepositoryImpl
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedRemoteConfigUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyGrantUseCase
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyUiUseCase
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedViewModelTest {
    /**
     * This one instance is shared by the view model's privacy manager and the test, so updating it
     * is how the tests change consent.
     */
    private val grant = PrivacyPolicyGrantUseCase()

    private fun newViewModel(): FeedViewModel {
        val context = RuntimeEnvironment.getApplication()
        val unitId = "feed-unit"
        val feedConfig = FeedConfig(unitId)
        // The same loader instance goes to both the factory and TotalRewardUseCase.
        val loader = FeedItemLoaderManager(UnitManager())
        // Combines the cache, remote and default data sources for one unit id into the repository
        // that the remote-config service reads.
        val repository = FeedRemoteConfigRepositoryImpl(
            unitId, FeedRemoteConfigCacheDataSource(), FeedRemoteConfigRemoteDataSource(unitId),
            FeedRemoteConfigDefaultDataSource(unitId), FeedRemoteConfigMapper(),
        )
        val factory = FeedViewModelFactory(
            context, feedConfig, AuthManager(BuzzAdBenefitCore(context, "app")),
            PrivacyPolicyManager(grant, PrivacyPolicyUiUseCase(grant)), BaseRewardUseCase(), loader,
            TotalRewardUseCase(feedConfig, loader), FeedRemoteConfigService(context, unitId, FeedRemoteConfigUseCase(repository)),
            FeedEventTracker(unitId), GetUserContextUsecase(), DailyRewardService(unitId), UnitManager(),
        )
        return factory.create(FeedViewModel::class.java)
    }

    @Test
    fun consentMakesTheFeedAllocatableAndRefreshesItOnceUntilCleared() {
        val viewModel = newViewModel()
        var refreshes = 0
        // observeForever needs no lifecycle owner, and each emission adds one to the count.
        viewModel.refreshFeed.observeForever { refreshes++ }

        // Before any grant, the privacy UI is marked visible and consent reads as not granted.
        viewModel.initializePrivacyPolicyUiVisibility()
        assertEquals(true, viewModel.isPrivacyPolicyUiVisible.value)
        assertFalse(viewModel.isPrivacyPolicyGranted())

        // Two identical grants followed by an idle produce a single refresh, so a repeated true
        // does not refresh again.
        grant.update(true)
        grant.update(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewModel.isPrivacyPolicyGranted())
        assertEquals(1, refreshes)

        // onCleared() is called directly. Afterwards a revoke neither changes what the view model
        // reports nor refreshes it, so it no longer follows consent.
        viewModel.onCleared()
        grant.update(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewModel.isPrivacyPolicyGranted())
        assertEquals(1, refreshes)
    }

    @Test
    fun consentGivenOnAnotherThreadRefreshesTheFeed() {
        val viewModel = newViewModel()
        var refreshes = 0
        viewModel.refreshFeed.observeForever { refreshes++ }

        // blockingAwait() waits for the update on a new thread. Idling the main looper then lets
        // any work posted there run before the count is checked.
        Completable.fromAction { grant.update(true) }.subscribeOn(Schedulers.newThread()).blockingAwait()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewModel.isPrivacyPolicyGranted())
        assertEquals(1, refreshes)
    }
}

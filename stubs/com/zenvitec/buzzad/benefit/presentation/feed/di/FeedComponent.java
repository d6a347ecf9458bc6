// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's Dagger component interface), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.di;

import com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.FeedPromotionView;

public interface FeedComponent {
    void inject(FeedPromotionView feedPromotionView);

    // What DaggerFeedComponent implements besides: one unit's view-model factories, its handler, and the injection of
    // its screens.
    com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory feedViewModelFactory();

    com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.DailyRewardBottomSheetViewModelFactory dailyRewardBottomSheetViewModelFactory();

    com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler feedHandler();

    void inject(com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity activity);

    void inject(com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity activity);

    void inject(com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment fragment);

    void inject(com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment fragment);

    void inject(com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler feedHandler);

    void inject(com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment fragment);

    void inject(com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment fragment);

    void inject(com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.DailyRewardBottomSheetActivity dailyRewardBottomSheetActivity);

    interface Factory {
        FeedComponent create(android.content.Context context, String appId, String unitId,
            com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig feedConfig,
            com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig buzzadBenefitBaseConfig,
            com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyGrantUseCase privacyPolicyGrantUseCase,
            com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyUiUseCase privacyPolicyUiUseCase,
            retrofit2.Retrofit retrofit, com.zenvitec.buzzad.benefit.core.unit.UnitManager unitManager,
            com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand optInAndShowCommand,
            com.zenvitec.buzzad.benefit.core.auth.AuthManager authManager,
            com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase baseRewardUseCase,
            com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase getExternalProfileUseCase,
            com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame game,
            com.zenvitec.buzzad.benefit.core.io.DataStore dataStore);
    }
}

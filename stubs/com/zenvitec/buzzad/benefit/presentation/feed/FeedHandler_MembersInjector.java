// Stand-in for the missing rest of the zenvitec ad/reward SDK (Dagger's members injector of FeedHandler), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.PreloaderUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;

public final class FeedHandler_MembersInjector {
  public static void injectFeedConfig(FeedHandler instance, FeedConfig feedConfig) {
    instance.setFeedConfig(feedConfig);
  }

  public static void injectPrivacyPolicyManager(FeedHandler instance, PrivacyPolicyManager privacyPolicyManager) {
    instance.setPrivacyPolicyManager(privacyPolicyManager);
  }

  public static void injectUnitManager(FeedHandler instance, UnitManager unitManager) {
    instance.setUnitManager(unitManager);
  }

  public static void injectAppId(FeedHandler instance, String appId) {
    instance.setAppId(appId);
  }

  public static void injectFeedItemLoaderManager(FeedHandler instance, FeedItemLoaderManager feedItemLoaderManager) {
    instance.setFeedItemLoaderManager(feedItemLoaderManager);
  }

  public static void injectTotalRewardUseCase(FeedHandler instance, TotalRewardUseCase totalRewardUseCase) {
    instance.setTotalRewardUseCase(totalRewardUseCase);
  }

  public static void injectPreloaderUseCase(FeedHandler instance, PreloaderUseCase preloaderUseCase) {
    instance.setPreloaderUseCase(preloaderUseCase);
  }
}

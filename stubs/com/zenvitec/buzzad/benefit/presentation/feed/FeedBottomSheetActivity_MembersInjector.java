// Stand-in for the missing rest of the zenvitec ad/reward SDK (Dagger's members injector of FeedBottomSheetActivity), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.auth.AuthManager;

public final class FeedBottomSheetActivity_MembersInjector {
  public static void injectFeedViewModelFactory(FeedBottomSheetActivity instance, FeedViewModelFactory feedViewModelFactory) {
    instance.feedViewModelFactory = feedViewModelFactory;
  }

  public static void injectAuthManager(FeedBottomSheetActivity instance, AuthManager authManager) {
    instance.authManager = authManager;
  }
}

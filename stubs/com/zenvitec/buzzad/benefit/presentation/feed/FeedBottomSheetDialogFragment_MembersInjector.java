// Stand-in for the missing rest of the zenvitec ad/reward SDK (Dagger's members injector of FeedBottomSheetDialogFragment), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;

public final class FeedBottomSheetDialogFragment_MembersInjector {
  public static void injectFeedViewModelFactory(FeedBottomSheetDialogFragment instance, FeedViewModelFactory feedViewModelFactory) {
    instance.feedViewModelFactory = feedViewModelFactory;
  }

  public static void injectBuzzRoulette(FeedBottomSheetDialogFragment instance, SdkFeedGame buzzRoulette) {
    instance.buzzRoulette = buzzRoulette;
  }

  public static void injectFeedEventTracker(FeedBottomSheetDialogFragment instance, FeedEventTracker feedEventTracker) {
    instance.feedEventTracker = feedEventTracker;
  }
}

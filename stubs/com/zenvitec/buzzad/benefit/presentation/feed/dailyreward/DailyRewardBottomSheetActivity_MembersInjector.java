// Stand-in for the missing rest of the zenvitec ad/reward SDK (Dagger's members injector of DailyRewardBottomSheetActivity), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward;

public final class DailyRewardBottomSheetActivity_MembersInjector {
  public static void injectViewModelFactory(DailyRewardBottomSheetActivity instance, DailyRewardBottomSheetViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}

// Stand-in for the missing rest of the zenvitec ad/reward SDK (Dagger's members injector of SettingsFragment), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.settings;

import com.zenvitec.buzzad.benefit.presentation.feed.navigation.FeedNavigator;

public final class SettingsFragment_MembersInjector {
  public static void injectFeedNavigator(SettingsFragment instance, FeedNavigator feedNavigator) {
    instance.feedNavigator = feedNavigator;
  }
}

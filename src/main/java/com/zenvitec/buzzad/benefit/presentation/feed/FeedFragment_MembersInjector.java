/*
 * Each static method writes one dependency straight into a field of a FeedFragment. A component
 * calls these methods one after another on a fragment that already exists. None of them checks its
 * argument or returns anything, so each field ends up holding exactly what the caller passed.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;

/**
 * Sets FeedFragment's injected fields, as Dagger generates it for DaggerFeedComponent.
 */
public final class FeedFragment_MembersInjector {
  /**
   * Plain field assignments: calling a method twice keeps only the last value, and a null argument
   * leaves the field null.
   */
  public static void injectPrivacyPolicyManager(FeedFragment instance, PrivacyPolicyManager privacyPolicyManager) {
    instance.privacyPolicyManager = privacyPolicyManager;
  }

  /**
   * FeedFragment keeps no app ID field, so there is nothing to set.
   */
  public static void injectAppId(FeedFragment instance, String appId) {
  }

  public static void injectOptInAndShowPopCommand(FeedFragment instance, OptInAndShowCommand optInAndShowCommand) {
    instance.optInAndShowCommand = optInAndShowCommand;
  }

  public static void injectEventTracker(FeedFragment instance, FeedEventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectFeedViewModelFactory(FeedFragment instance, FeedViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * Despite the method's name, the value passed is an SdkFeedGame, and it lands in the sdkFeedGame
   * field.
   */
  public static void injectBuzzRoulette(FeedFragment instance, SdkFeedGame sdkFeedGame) {
    instance.sdkFeedGame = sdkFeedGame;
  }

  public static void injectGetExternalProfileUseCase(FeedFragment instance, GetExternalProfileUseCase getExternalProfileUseCase) {
    instance.getExternalProfileUseCase = getExternalProfileUseCase;
  }

  public static void injectAuthManager(FeedFragment instance, AuthManager authManager) {
    instance.authManager = authManager;
  }
}

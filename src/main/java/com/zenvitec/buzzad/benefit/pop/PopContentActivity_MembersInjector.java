/*
 * Static setters that store each dependency straight into a field of a PopContentActivity, so
 * those fields must stay visible to this package. No argument is checked, and a null is stored as
 * it is.
 */
package com.zenvitec.buzzad.benefit.pop;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.permission.OverlayPermissionUseCase;
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;

/**
 * Sets PopContentActivity's @Inject fields; each inject method sets the one field its name gives.
 */
public final class PopContentActivity_MembersInjector {
  /**
   * Private so that the class holds only static methods.
   */
  private PopContentActivity_MembersInjector() {
  }

  /**
   * Field names do not always match the method names, as with config here; renaming a field means
   * changing its setter too.
   */
  public static void injectPopConfig(PopContentActivity instance, PopConfig popConfig) {
    instance.config = popConfig;
  }

  public static void injectPottoStateUseCase(PopContentActivity instance,
      PottoStateUseCase pottoStateUseCase) {
    instance.pottoUseCase = pottoStateUseCase;
  }

  public static void injectPopEventTracker(PopContentActivity instance,
      PopEventTracker popEventTracker) {
    instance.popEventTracker = popEventTracker;
  }

  /**
   * The plain String argument lands in unitId.
   */
  public static void injectPopUnitId(PopContentActivity instance, String popUnitId) {
    instance.unitId = popUnitId;
  }

  public static void injectFeedViewModelFactory(PopContentActivity instance,
      FeedViewModelFactory feedViewModelFactory) {
    instance.viewModelFactory = feedViewModelFactory;
  }

  public static void injectOverlayPermissionUseCase(PopContentActivity instance,
      OverlayPermissionUseCase overlayPermissionUseCase) {
    instance.overlayPermissionUseCase = overlayPermissionUseCase;
  }

  /**
   * The SdkFeedGame is stored in the roulette field.
   */
  public static void injectBuzzRoulette(PopContentActivity instance, SdkFeedGame buzzRoulette) {
    instance.roulette = buzzRoulette;
  }

  public static void injectToolbarMenuFactory(PopContentActivity instance,
      FeedToolbarMenuFactory toolbarMenuFactory) {
    instance.toolbarMenuFactory = toolbarMenuFactory;
  }
}

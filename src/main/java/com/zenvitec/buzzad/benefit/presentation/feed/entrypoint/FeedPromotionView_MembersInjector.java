package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint;

/**
 * Sets the injected field of a FeedPromotionView, as DaggerFeedComponent.injectFeedPromotionView asks.
 */
public final class FeedPromotionView_MembersInjector {
  private FeedPromotionView_MembersInjector() {
  }

  public static void injectViewModel(FeedPromotionView instance, FeedPromotionViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}

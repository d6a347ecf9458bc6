/*
 * Static entry point that passes a FeedConfig and a FeedItemLoaderManager to
 * FeedModule.Companion.providesTotalRewardUseCase and returns the TotalRewardUseCase it gets back,
 * throwing through checkNotNullFromProvides if that is null.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.di;

import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase;

import dagger.internal.Preconditions;

/**
 * Static form of FeedModule.Companion.providesTotalRewardUseCase that DaggerFeedComponent calls on
 * every totalRewardUseCase() request.
 */
public final class FeedModule_Companion_ProvidesTotalRewardUseCaseFactory {
  public static TotalRewardUseCase providesTotalRewardUseCase(FeedConfig config,
      FeedItemLoaderManager feedItemLoaderManager) {
    // Nothing is cached here, so every call reaches the companion method again.
    return Preconditions.checkNotNullFromProvides(FeedModule.Companion.providesTotalRewardUseCase(config, feedItemLoaderManager));
  }
}

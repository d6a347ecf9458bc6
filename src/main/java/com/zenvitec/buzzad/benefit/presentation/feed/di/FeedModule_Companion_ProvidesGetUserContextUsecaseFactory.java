/*
 * Provides a GetUserContextUsecase from a module method that takes no inputs, so the factory needs
 * no state and is shared as one instance.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.di;

import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeedModule_Companion_ProvidesGetUserContextUsecaseFactory implements Factory<GetUserContextUsecase> {
  @Override
  public GetUserContextUsecase get() {
    return providesGetUserContextUsecase();
  }

  public static FeedModule_Companion_ProvidesGetUserContextUsecaseFactory create() {
    // Returns the single holder instance instead of allocating; the JVM initializes InstanceHolder
    // only when it is first accessed.
    return InstanceHolder.INSTANCE;
  }

  public static GetUserContextUsecase providesGetUserContextUsecase() {
    // Reaches the module again on each call; the component calls this directly when building a
    // view-model factory, and a null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(FeedModule.Companion.providesGetUserContextUsecase());
  }

  /**
   * Abstract and never instantiated; it only holds INSTANCE.
   */
  public abstract static class InstanceHolder {
    public static final FeedModule_Companion_ProvidesGetUserContextUsecaseFactory INSTANCE = new FeedModule_Companion_ProvidesGetUserContextUsecaseFactory();
  }
}

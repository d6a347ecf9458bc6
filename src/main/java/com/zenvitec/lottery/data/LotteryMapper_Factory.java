/*
 * Dagger Factory with no inputs; get() builds a new LotteryMapper on each call and never reuses
 * one.
 */
package com.zenvitec.lottery.data;

import dagger.internal.Factory;

public final class LotteryMapper_Factory implements Factory<LotteryMapper> {

  public LotteryMapper_Factory() {
  }

  @Override
  public LotteryMapper get() {
    return new LotteryMapper();
  }

  public static LotteryMapper_Factory create() {
    return new LotteryMapper_Factory();
  }
}

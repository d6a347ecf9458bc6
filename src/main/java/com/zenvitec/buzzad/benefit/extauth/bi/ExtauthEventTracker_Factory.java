/*
 * Supplies ExtauthEventTracker objects to Dagger: create() returns one shared factory, and each
 * get() builds a fresh tracker through newInstance(), which needs no dependencies.
 */
package com.zenvitec.buzzad.benefit.extauth.bi;

import dagger.internal.Factory;

public final class ExtauthEventTracker_Factory implements Factory<ExtauthEventTracker> {
  public static ExtauthEventTracker_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static ExtauthEventTracker newInstance() {
    return new ExtauthEventTracker();
  }

  @Override
  public ExtauthEventTracker get() {
    return newInstance();
  }

  public abstract static class InstanceHolder {
    /**
     * The JVM sets this once, on first use of InstanceHolder, such as the first create() call.
     */
    public static final ExtauthEventTracker_Factory INSTANCE = new ExtauthEventTracker_Factory();

    public static ExtauthEventTracker_Factory getInstance() {
      return INSTANCE;
    }
  }
}

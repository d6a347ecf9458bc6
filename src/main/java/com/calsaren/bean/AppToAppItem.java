/*
 * Contract for items exposing an availability flag plus a package name and a scheme string.
 */
package com.CalsaRen.bean;

public interface AppToAppItem {

    boolean isAppToAppAvailable();
    String getAppToAppPackage();
    String getAppToAppScheme();
}

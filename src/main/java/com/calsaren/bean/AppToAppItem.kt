/*
 * Contract exposing whether app-to-app is available, plus optional scheme and package.
 */
package com.calsaren.bean

interface AppToAppItem {

    val isAppToAppAvailable: Boolean
    val appToAppScheme: String?
    val appToAppPackage: String?

}

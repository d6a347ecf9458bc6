package com.calsaren

/** The market info answer at start carries the app version and the server settings: AppVersionResponseListener reads it. */
typealias SplashMarketListener = AppVersionResponseListener

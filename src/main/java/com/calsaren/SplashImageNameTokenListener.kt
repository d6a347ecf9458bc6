package com.calsaren

/** The hasId answer at start ("useyn") is read by UseYnResponseListener. */
typealias SplashImageNameTokenListener = UseYnResponseListener

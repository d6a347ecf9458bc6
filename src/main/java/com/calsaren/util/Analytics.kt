/*
 * Sends analytics events through the Firebase Analytics library. Each function gets the shared
 * instance for the given context, fills a Bundle with parameters and logs one event under a fixed
 * event name. The functions that take Context? still throw on a null context because of the !!
 * call.
 */
package com.calsaren.util

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics

object Analytics {

    fun sendAndroidEvent(context: Context?, eventName: String?) {
        val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
        Logger.logDebug(String.format("sendAndroidEvent: %s", eventName))
        val bundle = Bundle()
        // A null or empty name is left out of the bundle, so the event is still logged, just
        // without an event_name parameter.
        if (!TextUtils.isEmpty(eventName)) bundle.putString("event_name", eventName)
        firebaseAnalytics.logEvent("android_event", bundle)
    }

    fun sendPurchaseEvent(context: Context, bundle: Bundle) {
        val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // This writes into the caller's own bundle, so after the call that bundle also holds
        // screen_name, set to the class name of the context, such as an activity's class.
        bundle.putString("screen_name", context.javaClass.name)
        firebaseAnalytics.logEvent("purchase", bundle)
    }

    fun sendGaEvent(context: Context?, category: String?, action: String?, label: String?) {
        val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
        Logger.logDebug(String.format("sendGaEvent: %s > %s > %s", category, action, label))
        val bundle = Bundle()
        if (!TextUtils.isEmpty(category)) bundle.putString("category", category)
        if (!TextUtils.isEmpty(action)) bundle.putString("action", action)
        if (!TextUtils.isEmpty(label)) bundle.putString("label", label)
        firebaseAnalytics.logEvent("coocha_event", bundle)
    }

    fun sendScreenEvent(context: Context?, screenName: String?) {
        val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
        val bundle = Bundle()
        // Unlike the other senders, this puts the value even when it is null or empty.
        bundle.putString("screen_name", screenName)
        firebaseAnalytics.logEvent("enter_screen", bundle)
    }
}

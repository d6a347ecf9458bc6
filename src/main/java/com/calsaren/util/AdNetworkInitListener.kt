/*
 * Starts the Audience Network SDK only when it reports itself uninitialized, and attaches a
 * listener whose callback logs the SDK's result message under a fixed tag.
 */
package com.calsaren.util

import android.content.Context
import com.facebook.ads.AudienceNetworkAds

class AdNetworkInitListener : AudienceNetworkAds.InitListener {
    override fun onInitialized(result: AudienceNetworkAds.InitResult) {
        val message = result.message
        // The message is logged as is; the result is not checked for success or failure.
        Logger.traceTagged("ZOO", message)
    }

    companion object {
        fun initAudienceNetwork(context: Context?) {
            if (!AudienceNetworkAds.isInitialized(context)) {
                AudienceNetworkAds.buildInitSettings(context)
                    .withInitListener(AdNetworkInitListener())
                    .initialize()
            }
        }
    }
}

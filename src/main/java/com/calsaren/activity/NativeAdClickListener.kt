/*
 * On a native ad click, sends a cash log entry with fixed codes and dismisses the activity's ad
 * dialog if one exists; impressions are ignored.
 */
package com.calsaren.activity

import android.view.View
import com.talralin.ads.nativeads.NativeAd

class NativeAdClickListener(private val activity: ProductFragmentActivity) : NativeAd.NativeEventListener {

    override fun onImpression(view: View?) {
    }

    override fun onClick(view: View?) {
        this.activity.sendCashLog("201004", "adx")
        this.activity.adDialog?.dismiss()
    }
}

/*
 * Checks each response before normal delivery: unless the request URL is the exempt force-notice
 * URL, it is parsed with CouponUtils.parseLongBabyInfo. A non-null result sends a broadcast, opens
 * ForceNoticeActivity with that info and skips the listener; otherwise delivery proceeds as usual.
 * A null listener or response delivers nothing.
 */
package com.calsaren.network

import com.calsaren.activity.ForceNoticeActivity
import android.content.Intent
import com.calsaren.global.GlobalApplication
import com.calsaren.network.ApiUrls.endpoints
import com.calsaren.util.CouponUtils

class ForceNoticeRequest(method: Int, url: String, listener: ApiCallback?) :
    NetworkRequest(method, url, listener) {

    override fun deliverResponse(response: Any?) {
        if (listener == null || response == null) return
        if (endpoints.getForceNoticeExemptUrl() != url) {
            val info = CouponUtils.parseLongBabyInfo(response)
            if (info != null) {
                GlobalApplication.getContext()
                    .sendBroadcast(Intent("com.calsaren.ACTION_COOCHA_CLOSE"))
                val ii = Intent(GlobalApplication.getContext(), ForceNoticeActivity::class.java)
                ii.putExtra("key_long_baby_info", info)
                // NEW_TASK is needed because the activity is started from the application context
                // rather than an activity.
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                GlobalApplication.getContext().startActivity(ii)
                return
            }
        }
        super.deliverResponse(response)
    }
}

// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop screen's navigation), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.navigation

import android.app.Activity
import android.content.Context
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.util.InquiryManager
import com.zenvitec.lib.BuzzLog

/** Opens the pop's side screens; the SDK's settings and potto screens are not in this tree, so only the inquiry opens. */
class PopNavigator {
    fun launchInquiry(context: Context, unitId: String) = InquiryManager.showInquiryPage(context, unitId)

    fun launchSettings(context: Context, unitId: String, feedConfig: FeedConfig?) =
        BuzzLog.i("PopNavigator", "settings screen not available (unit $unitId)")

    fun launchPotto(activity: Activity, unitId: String, session: PopEventSession?) =
        BuzzLog.i("PopNavigator", "potto screen not available (unit $unitId)")
}

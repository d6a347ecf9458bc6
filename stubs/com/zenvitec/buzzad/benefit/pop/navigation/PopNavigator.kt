// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop screen's navigation), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.navigation

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.util.InquiryManager
import com.zenvitec.lib.BuzzLog

/** Opens the pop's side screens; the SDK's settings and potto screens are not in this tree, so only the inquiry opens. */
class PopNavigator {
    fun launchInquiry(context: Context, unitId: String) = InquiryManager.showInquiryPage(context, unitId)

    fun launchSettings(context: Context, unitId: String, feedConfig: FeedConfig?) =
        BuzzLog.i("PopNavigator", "settings screen not available (unit $unitId)")

    /** A link of this app's own scheme opens a pop side screen. */
    fun isDeepLink(context: Context, uri: Uri): Boolean = uri.scheme == context.packageName

    /** Opens the side screen a pop link names (its host): the inquiry, the settings or the potto. */
    fun launchUri(activity: Activity, uri: Uri, unitId: String?, session: PopEventSession?) {
        val unit = unitId ?: uri.getQueryParameter("unit_id") ?: return
        when (uri.host) {
            "inquiry" -> launchInquiry(activity, unit)
            "settings" -> launchSettings(activity, unit, null)
            "potto" -> launchPotto(activity, unit, session)
        }
    }

    fun launchPotto(activity: Activity, unitId: String, session: PopEventSession?) =
        BuzzLog.i("PopNavigator", "potto screen not available (unit $unitId)")
}

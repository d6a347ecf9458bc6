// Stand-in for the missing rest of the zenvitec ad/reward SDK (an ad's impressions, clicks and landing), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.common

import android.content.Context
import android.net.Uri
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.login.CheckLoginAction
import com.zenvitec.buzzad.benefit.presentation.login.OnLoggedInListener
import com.zenvitec.buzzad.benefit.core.campaign.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.presentation.Launcher

class CampaignInteractor(private val context: Context, private val dispatcher: CampaignEventDispatcher, private val launcher: Launcher) {
    constructor(context: Context, sessionId: String?, dispatcher: CampaignEventDispatcher, launcher: Launcher) : this(context, dispatcher, launcher)

    fun impress(impressionUrls: List<String>) = dispatcher.dispatch("impression", impressionUrls)
    fun callClickBeacons(clickBeacons: List<String>) = dispatcher.dispatch("click", clickBeacons)

    /** A click goes on only for a logged-in user. */
    fun click(nativeArticle: NativeArticle, onLoggedInListener: OnLoggedInListener) = CheckLoginAction(onLoggedInListener).execute()

    /** Opens the landing page through the launcher. */
    fun open(clickUrl: String, nativeArticle: NativeArticle?, extra: Any?, listener: Any?) = launcher.launch(context, Uri.parse(clickUrl))
}

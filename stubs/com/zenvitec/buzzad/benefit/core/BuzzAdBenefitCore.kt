// Stand-in for the missing rest of the zenvitec ad/reward SDK (its core), not the real SDK: no session with an ad server.
package com.zenvitec.buzzad.benefit.core

import android.content.Context
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.models.UserProfile

open class BuzzAdBenefitCore(private val context: Context, val appId: String, var userProfile: UserProfile? = null) {
    val applicationContext: Context get() = context.applicationContext
    val campaignEventDispatcher = com.zenvitec.buzzad.benefit.core.campaign.CampaignEventDispatcher()
    val authManager: AuthManager by lazy { AuthManager(this) }
}

// Stand-in for the missing rest of the zenvitec ad/reward SDK (showing the pop), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.application

import android.content.Context
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.policy.PopIntervalPolicy
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.pop.restart.StartServiceUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager

/** Shows the pop by starting its control service, and records where a pop was opened from. */
class ShowPopUseCase(
    private val context: Context,
    private val unitId: String,
    private val feedHandler: FeedHandler,
    private val dataStore: DataStore,
    private val popConfig: PopConfig,
    private val customPreviewMessageUseCase: CustomPreviewMessageUseCase,
    private val popIntervalPolicy: PopIntervalPolicy,
    private val privacyPolicyManager: PrivacyPolicyManager
) {
    fun showPop() = StartServiceUseCase().execute(context, false)

    fun trackShowPopEvent(param: ShowPopParam) {
        val entryPoint = param.entryPoint
        val attributes = hashMapOf<String, Any>()
        entryPoint?.type?.let { attributes["entry_point"] = it.name }
        entryPoint?.sessionId?.let { attributes[PopEventTracker.EventAttributeKey.POP_SESSION_ID.toString()] = it.toString() }
        PopEventTracker(unitId, AttributeMapBuilderImpl()).trackEvent(PopEventTracker.EventType.SHOW, PopEventTracker.EventName.POP, attributes)
    }
}

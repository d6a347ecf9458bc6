// Stand-in for the missing rest of the zenvitec ad/reward SDK (privacy-policy consent), not the real SDK.
package com.zenvitec.buzzad.benefit.privacy.domain.usecase

import android.content.Context
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyEventListener

/** Keeps the consent in memory and tells listeners when it changes. */
open class PrivacyPolicyGrantUseCase {
    var isGranted = false
        private set
    private val listeners = mutableListOf<PrivacyPolicyEventListener>()
    fun update(granted: Boolean) {
        val changed = granted != isGranted
        isGranted = granted
        listeners.toList().forEach { it.onUpdated(changed) }
    }
    fun registerPrivacyPolicyUpdateListener(listener: PrivacyPolicyEventListener) { listeners.add(listener) }
    fun unregisterPrivacyPolicyUpdateListener(listener: PrivacyPolicyEventListener) { listeners.remove(listener) }
}

/** No consent sheet of the SDK is here: it closes at once with the current consent. */
open class PrivacyPolicyUiUseCase(private val grantUseCase: PrivacyPolicyGrantUseCase? = null) {
    fun show(context: Context, onClosed: (Boolean) -> Unit) = onClosed(grantUseCase?.isGranted ?: false)
}

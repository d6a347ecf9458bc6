// Stand-in for the missing rest of the zenvitec ad/reward SDK (privacy-policy consent), not the real SDK.
package com.zenvitec.buzzad.benefit.privacy

import android.content.Context
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyGrantUseCase
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyUiUseCase

interface PrivacyPolicyEventListener { fun onUpdated(isUpdated: Boolean) }

/** Ads may be allocated only once the user has granted consent. */
open class PrivacyPolicyManager(
    val privacyPolicyGrantUseCase: PrivacyPolicyGrantUseCase,
    val privacyPolicyUiUseCase: PrivacyPolicyUiUseCase,
) {
    val isConsentGranted: Boolean get() = privacyPolicyGrantUseCase.isGranted
    fun grantConsent() = privacyPolicyGrantUseCase.update(true)
    fun revokeConsent() = privacyPolicyGrantUseCase.update(false)
    fun canAllocateAd(): Boolean = isConsentGranted
    fun showConsentUI(context: Context, onClosed: ConsentUiClosedListener) = privacyPolicyUiUseCase.show(context) { onClosed.onClosed(it) }

    /** Told whether the user checked consent when the consent UI closes. */
    fun interface ConsentUiClosedListener {
        fun onClosed(isChecked: Boolean)
    }
}

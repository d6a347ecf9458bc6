// Stand-in for the missing rest of the zenvitec ad/reward SDK (its front object), not the real SDK: it reads the base's core.
package com.zenvitec.buzzad.benefit

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.models.UserProfile

class BuzzAdBenefit private constructor() {
    /** The base's core, with an empty profile until a session sets one. */
    val core: Core get() = Core(BuzzAdBenefitBase.getInstance().core)

    class Core(private val core: BuzzAdBenefitCore) {
        val userProfile: UserProfile get() = core.userProfile ?: UserProfile()
    }

    companion object {
        private val instance = BuzzAdBenefit()

        @JvmStatic
        fun getInstance(): BuzzAdBenefit = instance
    }
}

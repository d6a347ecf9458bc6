// Stand-in for the missing rest of the zenvitec ad/reward SDK (its auth manager), not the real SDK: no ad-server session.
package com.zenvitec.buzzad.benefit.core.auth

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.models.UserProfile

/** The profile the app set on the core; its session key stays empty, as no ad server hands one out. */
open class AuthManager(private val core: BuzzAdBenefitCore) {
    open val userProfile: UserProfile? get() = core.userProfile
}

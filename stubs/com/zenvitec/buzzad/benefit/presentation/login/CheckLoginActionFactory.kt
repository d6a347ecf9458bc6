// Stand-in for the missing rest of the zenvitec ad/reward SDK (login check), not the real SDK: no sign-in service.
package com.zenvitec.buzzad.benefit.presentation.login

import android.content.Context
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig

/** Makes the check that the user is signed in before a reward; nobody is signed in here. */
class CheckLoginActionFactory(private val context: Context, private val unitId: String, private val config: BuzzAdBenefitBaseConfig) {
    fun isLoggedIn(): Boolean = false
}

// Stand-in for the missing rest of the zenvitec ad/reward SDK (login check), not the real SDK: no sign-in service.
package com.zenvitec.buzzad.benefit.presentation.login

import android.content.Context
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig

/** The pop module's login-check factory: what the module builds it with (nothing calls on it here). */
class CheckLoginActionFactory(private val context: Context, private val unitId: String, private val config: BuzzAdBenefitBaseConfig)

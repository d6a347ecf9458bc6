// Stand-in for the missing rest of the zenvitec ad/reward SDK (pop Dagger module), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.di

import android.content.Context
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.presentation.login.CheckLoginActionFactory

/** The pop's server base: this machine, since no pop server is reached. */
open class PopModule(private val baseUrl: String = "http://127.0.0.1/") {
    fun provideBaseUrl(): String = baseUrl
    fun provideCheckLoginActionFactory(context: Context, unitId: String, config: BuzzAdBenefitBaseConfig) =
        CheckLoginActionFactory(context, unitId, config)
}

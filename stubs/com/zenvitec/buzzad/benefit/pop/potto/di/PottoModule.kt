// Stand-in for the missing rest of the zenvitec ad/reward SDK (the potto Dagger module), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.potto.di

import android.content.Context
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.potto.PottoAdLoader
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig
import retrofit2.Retrofit

object PottoModule {
    /** The potto settings of the pop unit, if the app gave any. */
    fun providePottoConfig(unitId: String, config: BuzzAdBenefitBaseConfig): PottoConfig? =
        config.getUnitConfig(unitId, PopConfig::class.java)?.pottoConfig

    /** The lottery server is this machine's stand-in backend (system property calsaren.api.base). */
    fun provideLotteryRetrofit(context: Context): Retrofit =
        Retrofit.Builder().baseUrl(System.getProperty("calsaren.api.base", "http://127.0.0.1/")!!).build()

    fun providePottoAdLoader(pottoConfig: PottoConfig?) = PottoAdLoader(pottoConfig)
}

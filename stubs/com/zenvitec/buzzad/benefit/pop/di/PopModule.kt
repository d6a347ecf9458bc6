// Stand-in for the missing rest of the zenvitec ad/reward SDK (pop Dagger module), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.di

import android.content.Context
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.preview.data.source.remote.CustomPreviewMessageHttpClient
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.login.CheckLoginActionFactory
import retrofit2.Retrofit

/** The pop's server base: this machine, since no pop server is reached. */
open class PopModule(private val baseUrl: String = "http://127.0.0.1/") {
    fun provideBaseUrl(): String = baseUrl
    fun provideCheckLoginActionFactory(context: Context, unitId: String, config: BuzzAdBenefitBaseConfig) =
        CheckLoginActionFactory(context, unitId, config)
    /** The pop's own store, one per app key. */
    fun provideDataStore(context: Context, appKey: String) = DataStore(context, "zenvitec_pop_$appKey")
    fun providePopRemoteConfig(): PopRemoteConfig = PopRemoteConfig.getInstance()
    fun provideCustomPreviewMessageHttpClient(retrofit: Retrofit) = CustomPreviewMessageHttpClient()
}

/*
 * Decides whether an external-auth ticker is shown on native ads and what it says. Dagger injects
 * three use cases at construction. The ticker is shown only when there is a current provider and
 * the stored ad-click count is below MAX_AD_CLICK_COUNT. onClicked raises that count, so the
 * ticker stops after enough clicks. The message puts the current provider's point name into a
 * string resource.
 */
package com.zenvitec.buzzad.benefit.extauth.provider

import android.content.Context
import com.zenvitec.buzzad.benefit.extauth.R
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.IncrementExternalAuthAdClickCountUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAdClickCountUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase
import com.zenvitec.buzzad.benefit.extauth.provider.di.DaggerExtauthProviderComponent
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderTickerManager
import javax.inject.Inject

class ExternalAuthProviderTickerManager(val context: Context) : ExtauthProviderTickerManager {
    init {
        injectDependencies(context)
    }

    @Inject
    lateinit var incrementExternalAuthAdClickCountUseCase: IncrementExternalAuthAdClickCountUseCase

    @Inject
    lateinit var loadExternalAuthAdClickCountUseCase: LoadExternalAuthAdClickCountUseCase

    @Inject
    lateinit var loadExternalAuthCurrentProviderUseCase: LoadExternalAuthCurrentProviderUseCase

    private fun injectDependencies(context: Context) {
        DaggerExtauthProviderComponent.factory().create(context).inject(this)
    }

    override fun shouldShowTickerMessage(): Boolean {
        val externalAuthProvider = loadExternalAuthCurrentProviderUseCase.execute()
        val adClickCount = loadExternalAuthAdClickCountUseCase.execute()
        // With a provider set, counts of 0, 1 and 2 show the ticker; after the third click the
        // count is 3 and the ticker is hidden.
        return externalAuthProvider != null && adClickCount < MAX_AD_CLICK_COUNT
    }

    override fun getExternalAuthMessage(): String {
        val pointName = loadExternalAuthCurrentProviderUseCase.execute()?.pointName ?: ""
        return context.getString(R.string.bz_extauth_native_ad_ticker_message, pointName)
    }

    override fun onClicked() {
        incrementExternalAuthAdClickCountUseCase.execute()
    }

    companion object {
        const val MAX_AD_CLICK_COUNT = 3
    }
}

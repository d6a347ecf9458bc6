// Stand-in for the missing rest of the zenvitec ad/reward SDK (extauth contracts), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.extauth

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import com.zenvitec.buzzad.benefit.core.models.Ad

interface ExtauthProviderManager {
    fun isLoggedIn(): Boolean
    fun requestPointHistoryMessage(view: View, ad: Ad)
    fun setLifecycle(lifecycle: Lifecycle?)
}

interface ExtauthProviderManagerFactory {
    fun getProviderManager(context: Context, lifecycle: Lifecycle): ExtauthProviderManager
}

interface ExtauthProviderTickerManager {
    fun shouldShowTickerMessage(): Boolean
    fun getExternalAuthMessage(): String
    fun onClicked()
}

/*
 * Factory that creates a new ExternalAuthProviderManager for the given context on each
 * getProviderManager call and registers it with the given lifecycle.
 */
package com.zenvitec.buzzad.benefit.extauth.provider

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManager
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManagerFactory

public class ExternalAuthProviderManagerFactory : ExtauthProviderManagerFactory {
    override fun getProviderManager(context: Context, lifecycle: Lifecycle): ExtauthProviderManager {
        return ExternalAuthProviderManager(context, lifecycle)
    }
}

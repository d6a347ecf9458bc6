/*
 * Implements ExtauthProviderManager by handing login checks and point-history messages to a
 * NaverpaySnackBarManager built from Dagger-injected use cases. Construction injects first, then
 * builds the snack bar manager, then registers that manager as an observer of the given lifecycle.
 */
package com.zenvitec.buzzad.benefit.extauth.provider

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAccountIdUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase
import com.zenvitec.buzzad.benefit.extauth.provider.di.DaggerExtauthProviderComponent
import com.zenvitec.buzzad.benefit.extauth.provider.naverpay.NaverpaySnackBarManager
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManager
import javax.inject.Inject

public class ExternalAuthProviderManager(val context: Context, lifecycle: Lifecycle?) : ExtauthProviderManager {

    private var snackBarManager: SnackBarManager

    /**
     * Order matters: the snack bar manager reads the lateinit use cases, so injection must finish
     * before it is created, and setLifecycle needs the manager to exist.
     */
    init {
        injectDependencies()
        snackBarManager = createSnackBarManager()
        setLifecycle(lifecycle)
    }

    @Inject
    lateinit var loadExternalAuthAccountIdUseCase: LoadExternalAuthAccountIdUseCase

    @Inject
    lateinit var loadExternalAuthCurrentProviderUseCase: LoadExternalAuthCurrentProviderUseCase

    private fun createSnackBarManager(): SnackBarManager {
        return NaverpaySnackBarManager(context, loadExternalAuthCurrentProviderUseCase, loadExternalAuthAccountIdUseCase)
    }

    private fun injectDependencies() {
        DaggerExtauthProviderComponent.factory().create(context).inject(this)
    }

    override fun isLoggedIn(): Boolean {
        return snackBarManager.isLoggedIn()
    }

    override fun requestPointHistoryMessage(view: View, ad: Ad) {
        snackBarManager.requestPointHistoryMessage(view, ad)
    }

    override fun setLifecycle(lifecycle: Lifecycle?) {
        // A null lifecycle registers no observer, so queued messages are never shown on resume.
        lifecycle?.let {
            snackBarManager.setLifecycleObserver(it)
        }
    }
}

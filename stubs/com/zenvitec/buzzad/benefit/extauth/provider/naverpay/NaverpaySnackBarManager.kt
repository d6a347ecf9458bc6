// Stand-in for the missing rest of the zenvitec ad/reward SDK (external-auth data layer), not the real SDK: nothing is sent to a server.
package com.zenvitec.buzzad.benefit.extauth.provider.naverpay

import android.content.Context
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAccountIdUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase
import com.zenvitec.buzzad.benefit.extauth.provider.SnackBarManager

class NaverpaySnackBarManager(
    context: Context,
    currentProviderUseCase: LoadExternalAuthCurrentProviderUseCase,
    accountIdUseCase: LoadExternalAuthAccountIdUseCase,
) : SnackBarManager(context, currentProviderUseCase, accountIdUseCase) {
    override val providerName: String = "naverpay"
    override val pointHistoryUrl: String = "http://127.0.0.1/extauth/naverpay/points"
}

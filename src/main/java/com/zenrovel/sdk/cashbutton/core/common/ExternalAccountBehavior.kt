/*
 * Decides, before the cash button UI goes on, whether and how to log the user in from data handed
 * over by an external host app, and reports the result through a Boolean callback. The public
 * entry checkExternalAccount skips the work in cash-button mode or for other login types.
 * Otherwise it prefers ready-made account data, then dispatches on the entry point to a switch
 * check, an OAuth app lookup or a direct auth-code login. Each successful login stores the app
 * name and access token, then re-runs CashButtonSetting.onCreate with the new app ID and secret
 * before calling back true. Some branches open a login dialog or screen instead and never invoke
 * the callback.
 */
package com.zenrovel.sdk.cashbutton.core.common

import android.app.Activity
import com.zenrovel.sdk.cashbutton.CashButtonSetting
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.LoginType
import com.zenrovel.sdk.cashbutton.core.entity.cashmore.ZenrovelAccountData
import com.zenrovel.sdk.cashbutton.core.entity.cashmore.ZenrovelAppData
import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.ResUserLoginAuthCode
import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.ResUserSwitchVerify
import com.zenrovel.sdk.cashbutton.core.entity.network.response.app.ResUserApps
import com.zenrovel.sdk.cashbutton.core.entity.network.response.app.item.UserAppItemEntity
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showToast
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAccount
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoginAnotherAccountPopupDialog
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import com.zenrovel.sdk.cashbutton.ui.cashmore.account.CashMoreAccountNotExistActivity
import com.zenrovel.sdk.cashbutton.ui.cashmore.account.CashMoreLoginDialog
import com.zenrovel.sdk.cashbutton.ui.cashmore.account.CashMoreSelectAppsDialog

/**
 * Holds no mutable state of its own; everything it reads and writes lives in CashButtonSetting,
 * AppConstants.Account, AppConstants.Setting and PrefRepository.
 */
internal object ExternalAccountBehavior {

    private const val NAME = "ExternalAccountBehavior"

    // When already logged in to an app, verify the switch before logging in with the external auth code
    private fun checkAnotherAccount(activity: Activity, callback: (status: Boolean) -> Unit) {
        // With no app ID set, or no logged-in account, there is no current session to switch away
        // from, so the external auth code is redeemed directly without the verification request.
        if (CashButtonSetting.appID.isEmpty() || AppConstants.Account.isLogin.not()) {
            updateAccountByAuthCode(activity, CashButtonSetting.externalAppData.authCode) { status -> callback(status) }
            return
        }

        // Asks the server whether the external auth code may replace the session that is currently
        // active.
        ApiAccount.postSwitchVerify(
            CashButtonSetting.externalAppData.authCode,
            object : IEnvelopeCallback<ResUserSwitchVerify> {
                override fun onFailure(failure: EnvelopeFailure) {
                    LogTracer.i { "$NAME -> check 'Kakao Account' -> postSwitchVerify::onFailure # $failure #" }
                    failure.showToast(activity)
                    callback(false)
                }

                override fun onSuccess(success: ResUserSwitchVerify) {
                    LogTracer.i { "$NAME -> check 'Kakao Account' -> postSwitchVerify::onSuccess # switchAvailable: ${success.switchAvailable} #" }

                    // When switching is allowed, the outcome depends on whether the external app
                    // differs from the app now configured.
                    if (success.switchAvailable) {
                        // Only a different app ID prompts the user; when the IDs match, the code
                        // is redeemed silently in the else branch.
                        if (CashButtonSetting.appID != CashButtonSetting.externalAppData.appID) {
                            LogTracer.i { "$NAME -> check 'Kakao Account' -> postSwitchVerify::onSuccess -> switch" }
                            // The dialog's Boolean chooses between replacing the account and
                            // keeping it; keeping still reports true because the existing session
                            // stays valid.
                            LoginAnotherAccountPopupDialog.create(
                                activity,
                                CashButtonSetting.externalAppData.appName
                            ) { status ->
                                if (status) {
                                    // change Account
                                    updateAccountByAuthCode(activity, CashButtonSetting.externalAppData.authCode) { status -> callback(status) }
                                } else {
                                    // remain Account
                                    callback(true)
                                }
                            }.show()
                        } else {
                            updateAccountByAuthCode(activity, CashButtonSetting.externalAppData.authCode) { status -> callback(status) }
                        }
                    } else {
                        // A refused switch wipes the stored account data and shows the login
                        // dialog; this path never calls the callback.
                        PrefRepository.Account.clear()
                        CashMoreLoginDialog.create(activity).show()
                    }
                }
            })
    }

    /**
     * Uses account data supplied in full by the host, so no network request is made and the
     * callback fires synchronously.
     */
    private fun loginAccountByAccountData(
        activity: Activity,
        accountData: ZenrovelAccountData,
        callback: (status: Boolean) -> Unit
    ) {
        AppConstants.Setting.AppInfo.name = accountData.appName
        PrefRepository.Account.accessToken = accountData.accessToken

        // Re-initialises the SDK with the supplied app ID and secret while keeping the stored
        // test-mode flag; the name and token are written first.
        CashButtonSetting.onCreate(
            activity.application,
            accountData.appID,
            accountData.appSecret,
            PrefRepository.App.appTestMode
        )
        callback(true)
    }

    // Looks up the linked apps for the OAuth account and logs in with the chosen app's auth code
    private fun updateAccountByOAuth(activity: Activity, callback: (status: Boolean) -> Unit) {
        // Fetches the apps linked to the OAuth credential, using its type and token from the
        // external app data.
        ApiAccount.getAppList(
            CashButtonSetting.externalAppData.oAuthType,
            CashButtonSetting.externalAppData.oAuth, object : IEnvelopeCallback<ResUserApps> {
                override fun onFailure(failure: EnvelopeFailure) {
                    failure.showToast(activity)
                    callback(false)
                }

                override fun onSuccess(success: ResUserApps) {
                    val appItems: List<UserAppItemEntity> = success.linkAppItems
                    // The count of linked apps picks the path. With 0, the not-exist screen opens
                    // and false is reported. With 1, that app's auth code is redeemed directly.
                    // With three, for example, a dialog lets the user pick one, and only the
                    // picked code is redeemed.
                    when (appItems.size) {
                        0 -> {
                            CashMoreAccountNotExistActivity.start(activity)
                            callback(false)
                        }

                        1 -> {
                            updateAccountByAuthCode(activity, appItems[0].authCode) { status -> callback(status) }
                        }

                        else -> {
                            CashMoreSelectAppsDialog.create(activity, appItems) { selectedAuthCode ->
                                updateAccountByAuthCode(activity, selectedAuthCode) { status ->
                                    callback(
                                        status
                                    )
                                }
                            }.show()
                        }
                    }
                }
            })
    }

    /**
     * Order of checks: cash-button mode, then login type, then account data, then entry point; the
     * first match decides and later checks are skipped.
     */
    fun checkExternalAccount(activity: Activity, callback: (status: Boolean) -> Unit) {
        // Cash-button mode needs no external account handling and succeeds immediately.
        if (CashButtonSetting.isCashButton) {
            callback(true)
            return
        }

        // Only LOGIN_TYPE1 goes through the external account flow; any other type reports true
        // with nothing changed.
        if (CashButtonSetting.loginType != LoginType.LOGIN_TYPE1) {
            callback(true)
            return
        }

        LogTracer.i {
            """
            $NAME -> checkExternalAccount
            |   entryPoint: ${CashButtonSetting.externalAppData.entryPoint()}, 
            |   appName: ${CashButtonSetting.externalAppData.appName}
            }
            """.trimIndent()
        }

        // Ready-made account data takes priority over every entry point.
        val accountData = CashButtonSetting.externalAppData.accountData
        if (accountData != null) {
            LogTracer.i { "$NAME -> checkExternalAccount 'accountData is not null'" }
            loginAccountByAccountData(activity, accountData, callback)
            return
        }

        when (CashButtonSetting.externalAppData.entryPoint()) {
            ZenrovelAppData.EntryPoint.NONE -> {
                // No entry point: continue when logged in, otherwise show login
                when (val isLogin = AppConstants.Account.isLogin) {
                    true -> callback(true)
                    false -> {
                        CashMoreLoginDialog.create(activity).show()
                    }
                }
            }

            ZenrovelAppData.EntryPoint.OAUTH -> {
                updateAccountByOAuth(activity) { status -> callback(status) }
            }

            // A landing entry may collide with an existing session, so it goes through the switch
            // verification first.
            ZenrovelAppData.EntryPoint.LANDING -> {
                checkAnotherAccount(activity) { status -> callback(status) }
            }

            ZenrovelAppData.EntryPoint.AUTH_CODE -> {
                updateAccountByAuthCode(activity, CashButtonSetting.externalAppData.authCode) { status -> callback(status) }
            }

            else -> {}
        }
    }

    /**
     * Redeems an auth code for a session. The landing, OAuth and auth-code paths all end here. On
     * failure it shows a toast and reports false.
     */
    fun updateAccountByAuthCode(
        activity: Activity,
        authCode: String,
        callback: (status: Boolean) -> Unit
    ) {
        ApiAccount.postLoginByAuthCode(authCode, object : IEnvelopeCallback<ResUserLoginAuthCode> {
            override fun onFailure(failure: EnvelopeFailure) {
                failure.showToast(activity)
                callback(false)
            }

            override fun onSuccess(success: ResUserLoginAuthCode) {
                // The app name, ID and secret come from the built account data, while the access
                // token is read straight from the response.
                val accountData = success.makeAccountData()

                AppConstants.Setting.AppInfo.name = accountData.appName
                PrefRepository.Account.accessToken = success.accessToken

                // The token and app name are stored before re-initialisation so the new
                // configuration sees them; true is reported only after onCreate returns.
                CashButtonSetting.onCreate(
                    activity.application,
                    accountData.appID,
                    accountData.appSecret,
                    PrefRepository.App.appTestMode
                )
                callback(true)
            }
        })
    }
}

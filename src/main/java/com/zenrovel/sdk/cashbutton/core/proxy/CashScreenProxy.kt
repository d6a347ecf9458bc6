/*
 * Gives a cash screen one context-bound object for reading and changing its settings, and for
 * reaching the reward, permission and coin features held elsewhere. The constructor is private, so
 * instances come only from the companion's SingletonContextHolder factory. Construction runs
 * PrefRepository.makeInstance with the same context before any member can be used. Every property
 * is a getter that rereads CashButtonSetting, PrefRepository.CashScreen or AppConstants on each
 * access, so nothing is cached here. Update methods write straight into those stores, so a
 * following read of the matching property returns the new value.
 */
package com.zenrovel.sdk.cashbutton.core.proxy

import android.app.Activity
import android.content.Context
import com.zenrovel.sdk.cashbutton.CashButtonBehavior
import com.zenrovel.sdk.cashbutton.CashButtonSetting
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.zenvitec.BenefitBehavior
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.support.SingletonContextHolder

class CashScreenProxy private constructor(private val context: Context) {
    companion object : SingletonContextHolder<CashScreenProxy>(factory = {
        CashScreenProxy(context = it)
    })

    /**
     * Runs once per instance, before any getter or setter touches PrefRepository.CashScreen.
     */
    init {
        PrefRepository.makeInstance(context = context)
    }

    val isCashButton: Boolean
        get() = CashButtonSetting.isCashButton

    val isCashButtonInitialized: Boolean
        get() = CashButtonSetting.isInitialized

    val allowCashUse: Boolean
        get() = CashButtonSetting.allowCashUse

    val screenAllow: Boolean
        get() = PrefRepository.CashScreen.isOn

    val screenUnitId: String
        get() = PrefRepository.CashScreen.unitID

    val buttonUserId: String
        get() = AppConstants.Account.userID

    val buttonAppId: String
        get() = CashButtonSetting.appID

    val allowScreenTipShow: Boolean
        get() = PrefRepository.CashScreen.isTipShow

    /**
     * True as soon as any channeling user profile is set, whatever its contents.
     */
    val hasChannelingProfile: Boolean
        get() = CashButtonSetting.channelingUserProfile != null

    fun requestPermitAccess(activity: Activity, callback: (Boolean) -> Unit) {
        CashButtonBehavior.Access.requestPermitAccess(activity = activity, callback = callback)
    }

    fun updateScreenAllow(allow: Boolean) {
        PrefRepository.CashScreen.isOn = allow
    }

    /**
     * 기존 앱에서 본 SDK의 움직이는 버튼을 사용하지 않고, 앱에 커스텀으로 제작하는 경우에 사용된다.
     * @param allow 사용 여부
     */
    fun updateUseCustomCashButton(allow: Boolean) {
        CashButtonSetting.updateUseCustomCashButton(allow = allow)
    }

    fun getRewardExchangeCash(reward: Int): Int {
        return BenefitBehavior.getRewardExchangeCash(reward = reward)
    }

    fun getRewardExchangeCashToString(reward: Int): String {
        return BenefitBehavior.getRewardExchangeCashToString(reward = reward)
    }

    fun updateAllowScreenTipShow(allow: Boolean) {
        PrefRepository.CashScreen.isTipShow = allow
    }

    /**
     * The empty default lets a caller start a sync without handling the resulting value.
     */
    fun coinSynchronization(callback: (Int) -> Unit = {}) {
        AppDataStore.Coin.synchronization(callback = callback)
    }

}

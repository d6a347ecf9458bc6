/*
 * Loads a 320x50 reward CPC banner through AdManView and lets a user earn a reward by clicking it
 * when the fill is eligible. requestAD builds the AdData targeting, attaches the ad to a new
 * FrameLayout child and starts the request. CPCRewardAdsCallback then routes the result. A
 * "guarantee" fill triggers a server check whose answer sets hasRewardData and the stored
 * cpcAdsAceEnterRewardAllow flag. A later click, after messageDelay, calls
 * requestRewardDirectBanner. Errors, fails, close, "house" fills and non-200 codes hand control
 * back through requestNextCpc. release drops the listener, ad view and context.
 */
package com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.base.UserGenderType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResCheckDirectBanner
import com.zenrovel.sdk.cashbutton.core.entity.settings.RewardCPCSetting
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showToast
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAdvertising
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.BannerView
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.common.RewardCpcListener
import com.zenrovel.sdk.cashbutton.support.ContextExtension.showToast
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import com.mz.common.listener.AdListener
import com.mmc.man.data.AdData
import com.mmc.man.view.AdManView

/**
 * The constructor takes a setting and a listener, so the view cannot be built from XML; the
 * ViewConstructor lint check is suppressed for that reason.
 */
@SuppressLint("ViewConstructor")
internal class CpcAceEnterView(context: Context, override val setting: RewardCPCSetting, override var cpcListener: RewardCpcListener?) : BannerView(context) {

    companion object {
        private val NAME: String = CpcAceEnterView::class.java.simpleName
    }

    /**
     * Stays null until requestAD creates it; release sets it back to null.
     */
    private var adManView: AdManView? = null

    private val publisherCode: String
    private val mediaCode: String
    private val sectionCode: String

    /**
     * The three codes are read once at construction, so later changes to AppConstants do not reach
     * an existing view.
     */
    init {
        with(AppConstants.Setting.Advertise) {
            publisherCode = this.network.manPlus.publisherCode
            mediaCode = this.network.manPlus.mediaCode
            sectionCode = this.placement.inApp.cpcReward
        }
    }

    /**
     * Becomes true only when the guarantee check reports rewardable, and gates all click handling
     * in onAdEvent.
     */
    private var hasRewardData: Boolean = false
    /**
     * Holds the elapsedRealtime of the last click that passed the wait check; 0 until then.
     */
    private var lastClickTime: Long = 0L
    /**
     * A negative setting falls back to 13000 ms, so -1 gives a 13 s wait, while 0 gives no wait at
     * all.
     */
    private val messageDelay: Long
        get() = if (this.setting.messageDelay < 0) 13000 else this.setting.messageDelay

    //  배너 클릭 리워드 응답 api
    fun requestRewardDirectBanner() {
        LogTracer.i { "$NAME -> requestRewardDirectBanner()" }
        // The stored allow flag is the gate, so once a reward attempt has been answered, further
        // calls post nothing until a guarantee check sets the flag again.
        if (PrefRepository.CashButtonAdvertise.cpcAdsAceEnterRewardAllow) {
            LogTracer.i { "$NAME -> requestRewardDirectBanner() -> cpcAdsAceEnterRewardAllow: true" }
            try {
                ApiAdvertising.postBannerDirectReward(callback = object : IEnvelopeCallback<ResVoid> {
                    override fun onFailure(failure: EnvelopeFailure) {
                        LogTracer.i { "$NAME -> requestRewardDirectBanner -> onFailure" }
                        // Both answers clear the flag, so this banner never posts the reward
                        // twice, but only when isAvailable accepts weakContext and passes the
                        // context as it.
                        isAvailable(weakContext) {
                            LogTracer.i { "$NAME -> requestRewardDirectBanner -> onFailure -> isAvailable" }
                            PrefRepository.CashButtonAdvertise.cpcAdsAceEnterRewardAllow = false
                            failure.showToast(it)
                        }
                    }

                    override fun onSuccess(success: ResVoid) {
                        LogTracer.i { "$NAME -> requestRewardDirectBanner -> onSuccess" }
                        isAvailable(weakContext) {
                            LogTracer.i { "$NAME -> requestRewardDirectBanner -> onSuccess -> isAvailable" }
                            PrefRepository.CashButtonAdvertise.cpcAdsAceEnterRewardAllow = false
                            it.showToast(R.string.zenrovel_string_reward_cpc_complete_message, 0)
                        }
                    }
                })
            } catch (e: Exception) {
                // A synchronous throw is only logged, and the allow flag keeps its value.
                LogTracer.e { "$NAME -> requestRewardDirectBanner -> Exception { e:${e.message} }" }
            }
        }
    }

    override fun onPause() {
        LogTracer.i { "$NAME -> onPause()" }
    }

    override fun onResume() {
        LogTracer.i { "$NAME -> onResume()" }
    }

    override fun release() {
        LogTracer.i { "$NAME -> release()" }
        // Failures are logged rather than rethrown; a throw from onDestroy skips the resets after
        // it.
        runCatching {
            hasRewardData = false
            cpcListener = null
            adManView?.onDestroy()
            adManView = null
            weakContext?.clear()
            weakContext = null
        }.onFailure { e ->
            LogTracer.e { "$NAME -> release() -> message { ${e.message} }" }
        }
    }

    override fun requestAD() {
        LogTracer.i { "$NAME -> requestAD() -> messageDelay: $messageDelay" }
        // On an unsupported API level no views are created and the next CPC source is asked for at
        // once.
        if (AppConstants.Device.allowAdsApiLevel.not()) {
            LogTracer.i { "$NAME -> requestAD() -> allowAdsApiLevel" }
            cpcListener?.requestNextCpc()
            return
        }
        // The listener is given the 320x50 size before the request; the same size is used in
        // AdData and in the container layout.
        cpcListener?.setSize(320, 50)
        try {
            val adData = AdData().apply {
                major(
                    "RewardCpcBannerView",
                    "1",
                    publisherCode,
                    mediaCode,
                    sectionCode,
                    AppConstants.Setting.AppInfo.storeSetting?.url,
                    context.packageName,
                    AppConstants.Setting.AppInfo.name,
                    320,
                    50
                )
                this.minor(
                    when (PrefRepository.Account.gender) {
                        UserGenderType.MALE -> "1"
                        UserGenderType.FEMALE -> "2"
                        UserGenderType.NONE -> ""
                    }, AppConstants.Account.age.toString(),
                    AppConstants.Account.userID,
                    PrefRepository.Account.email
                )
                // The boolean age check is sent as 1 or 0.
                this.setAgeVerified(if (PrefRepository.Account.ageVerified) 1 else 0)
            }
            LogTracer.i { "$NAME -> $adData" }
            val baseLayout = FrameLayout(context)
            // The container is sized from dp values converted to pixels, so the slot keeps the
            // 320x50 ad size on any screen density.
            baseLayout.layoutParams = RelativeLayout.LayoutParams(
                320.dpToPx, 50.dpToPx
            )
            addView(baseLayout)
            adManView = AdManView(context)
            adManView?.addBannerView(baseLayout)
            adManView?.setData(adData, CPCRewardAdsCallback())
            adManView?.request(Handler(Looper.getMainLooper()))
        } catch (e: Exception) {
            // Any exception while building or requesting the ad moves on to the next CPC instead
            // of leaving an empty slot.
            LogTracer.i { "$NAME -> requestAD error -> ${e.message}" }
            cpcListener?.requestNextCpc()
        }
    }

    inner class CPCRewardAdsCallback : AdListener {
        override fun onAdErrorCode(errorObject: Any?, id: String?, errorMsg: String?, errorCode: String?, type: String?) {
            LogTracer.i { "$NAME -> CPCRewardAdsCallback -> onAdErrorCode -> { errorCode:$errorCode $errorMsg }" }
            // Ad errors skip this source, but only while the context is still available.
            isAvailable(weakContext) { cpcListener?.requestNextCpc() }
        }

        override fun onAdEvent(errorObject: Any?, id: String?, type: String, url: String?, reserved: String?) {
            LogTracer.i { "$NAME -> com.mz.common.listener.AdListener -> onAdEvent $type" }
            isAvailable(weakContext) { context: Context ->
                when (type) {
                    "click" -> {
                        LogTracer.i { "$NAME -> com.mz.common.listener.AdListener -> onAdEvent -> hasRewardData: $hasRewardData" }
                        // Clicks are ignored until the server has confirmed a reward.
                        if (hasRewardData) {
                            // Example with messageDelay 13000: after a click handled at 100000, a
                            // click at 105000 is dropped (5000 < 13000), and one at 114000 passes.
                            // Dropped clicks do not update lastClickTime.
                            if ((SystemClock.elapsedRealtime() - lastClickTime) < messageDelay) {
                                LogTracer.i { "$NAME -> onAdEvent -> messageDelay -> lastClickTime: $lastClickTime" }
                                return@isAvailable
                            }
                            // After a reward attempt has been answered the flag is false, so a
                            // click that passes the wait only refreshes lastClickTime.
                            if (PrefRepository.CashButtonAdvertise.cpcAdsAceEnterRewardAllow) {
                                LogTracer.i { "$NAME -> onAdEvent -> cpcAdsAceEnterRewardAllow: true" }
                                cpcListener?.let { cpcListener ->
                                    LogTracer.i { "$NAME -> onAdEvent -> cpcListener" }
                                    // The banner and point text are hidden and a toast is shown at
                                    // once. The reward call runs messageDelay later, and only if
                                    // isAvailable still accepts the context.
                                    cpcListener.setShow(false)
                                    cpcListener.showBannerPointText(false)
                                    context.showToast(R.string.zenrovel_string_cpc_reward_click_message, 1)
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        LogTracer.i { "$NAME -> onAdEvent -> cpcListener -> postDelayed" }
                                        isAvailable(weakContext) {
                                            LogTracer.i { "$NAME -> onAdEvent -> cpcListener -> postDelayed -> isAvailable" }
                                            requestRewardDirectBanner()
                                        }
                                    }, messageDelay)
                                }
                            }
                            // Set on every click that passes the wait, whether or not the reward
                            // branch ran.
                            lastClickTime = SystemClock.elapsedRealtime()
                        }
                    }

                    "close" -> {
                        // On close the ad is destroyed and the next CPC is requested; the
                        // adManView field itself is left set.
                        adManView?.onDestroy()
                        cpcListener?.showBannerPointText(false)
                        cpcListener?.requestNextCpc()
                    }
                }
            }
        }

        override fun onAdFailCode(errorObject: Any?, id: String?, errorMsg: String?, errorCode: String?, type: String?) {
            LogTracer.i { "$NAME -> CPCRewardAdsCallback -> onAdFailCode -> { errorCode:$errorCode $errorMsg  $type }" }
            isAvailable(weakContext) { cpcListener?.requestNextCpc() }
        }

        override fun onAdSuccessCode(errorObject: Any?, id: String?, moduleName: String?, resCode: String, type: String?) {
            LogTracer.i { "$NAME -> CPCRewardAdsCallback -> onAdSuccessCode [ $moduleName ] status : $resCode  isFree : ${"house" == moduleName}" }
            isAvailable(weakContext) {
                // Only the "200" code counts as a fill; any other code moves on to the next CPC.
                if ("200" == resCode) {
                    // A "house" fill with rewards enabled is passed over in favour of the next
                    // source.
                    if (setting.rewardAble && "house" == moduleName) {
                        LogTracer.i { "$NAME -> CPCRewardAdsCallback -> rewardAble true -> house" }
                        cpcListener?.requestNextCpc()
                    } else if (setting.rewardAble && "guarantee" == moduleName) {
                        LogTracer.i { "$NAME -> CPCRewardAdsCallback -> rewardAble true -> guarantee" }
                        // A "guarantee" fill asks the server whether a reward is open. Its
                        // rewardable value drives the stored flag, hasRewardData and visibility,
                        // and its reward amount becomes the shown text.
                        ApiAdvertising.getBannerDirectReward("", object : IEnvelopeCallback<ResCheckDirectBanner> {
                            override fun onFailure(failure: EnvelopeFailure) {
                                LogTracer.i { "$NAME -> CPCRewardAdsCallback -> getBannerDirectReward -> onFailure" }
                                // If the check fails, this banner is dropped rather than shown
                                // without reward data.
                                isAvailable(weakContext) { cpcListener?.requestNextCpc() }
                            }

                            override fun onSuccess(success: ResCheckDirectBanner) {
                                LogTracer.i { "$NAME -> CPCRewardAdsCallback -> getBannerDirectReward -> onSuccess(${success.rewardable})" }
                                isAvailable(weakContext) {
                                    PrefRepository.CashButtonAdvertise.cpcAdsAceEnterRewardAllow = success.rewardable
                                    hasRewardData = success.rewardable
                                    cpcListener?.setShow(success.rewardable)
                                    cpcListener?.setRewardText(success.reward)
                                    cpcListener?.onSuccess(this@CpcAceEnterView)
                                }
                            }
                        })
                    } else {
                        // With rewards disabled, or any other module name, the ad still counts as
                        // a success. It is shown hidden with a reward text of 0, and clicks give
                        // nothing.
                        LogTracer.i { "$NAME -> CPCRewardAdsCallback -> rewardAble false -> else" }
                        PrefRepository.CashButtonAdvertise.cpcAdsAceEnterRewardAllow = false
                        hasRewardData = false
                        cpcListener?.setShow(false)
                        cpcListener?.setRewardText(0)
                        cpcListener?.onSuccess(this@CpcAceEnterView)
                    }
                } else {
                    cpcListener?.requestNextCpc()
                }
            }
        }

        /**
         * Permission prompts from the ad library are not handled.
         */
        override fun onPermissionSetting(errorObject: Any?, moduleName: String?) {}
    }
}

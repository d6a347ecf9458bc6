/*
 * Groups helpers for the benefit feature: building and opening an inquiry page keyed by the device
 * advertising ID, asking a remote endpoint whether the user already took part, converting rewards
 * to cash, and forwarding feed participation requests to ApiFeed. The flag properties read stored
 * preferences on every access, so they follow the current saved settings rather than a snapshot.
 * Results from the network and from the ADID lookup arrive through callbacks. openInquiry builds
 * its URL only after the ADID lookup succeeds.
 */
package com.zenrovel.sdk.cashbutton.core.zenvitec

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import com.zenrovel.sdk.cashbutton.CashButtonSetting
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.network.response.feed.ResFeedParticipate
import com.zenrovel.sdk.cashbutton.core.entity.parcel.FeedViewParcel
import com.zenrovel.sdk.cashbutton.core.extension.isAlive
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.FeedParticipatedEnvelopeTask
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.platform.IDeviceADIDListener
import com.zenrovel.sdk.cashbutton.core.platform.PlatformDeviceManager
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiFeed
import com.zenrovel.sdk.cashbutton.support.CommonExtension
import com.zenrovel.sdk.cashbutton.support.JSONExtension
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import com.zenrovel.sdk.cashbutton.ui.common.base.AppRootActivity
import org.json.JSONObject
import java.util.Locale

internal object BenefitBehavior {
    private const val SourceName = "BenefitBehavior"

    /**
     * Puts the three values into the query string in the given order, with the platform parameter
     * fixed.
     */
    internal fun makeInquiryUrl(unitId: String, adid: String, userId: String): String {
        return "https://ad.zenvitec.com/offerwall/inquiry?unit_id=${unitId}&ifa=${adid}&user_id=${userId}&platform=A"
    }

    /**
     * A null url becomes an empty string before the task runs. The callback gets false on failure
     * or a null body. Otherwise it gets the "result" field of the JSON body, as read by
     * toBooleanValue.
     */
    fun checkParticipated(url: String?, callback: (Boolean) -> Unit) {
        LogTracer.i { "BenefitBehavior -> checkParticipated -> { participationUrl: ${url} }" }
        FeedParticipatedEnvelopeTask(url.orEmpty(), object : FeedParticipatedEnvelopeTask.ITaskCallback {
            override fun onFailure(failureMessage: String?) {
                callback(false)
            }

            override fun onSuccess(responseBody: String?) {
                LogTracer.i { "BenefitBehavior -> checkParticipated -> { success: ${responseBody} }" }
                val result = responseBody?.let {
                    with(JSONExtension) { JSONObject(it).toBooleanValue("result") }
                } ?: false
                LogTracer.i { "BenefitBehavior -> checkParticipated -> { result: ${result} }" }
                callback(result)
            }
        }).execute()
    }

    /**
     * Fixed multiplier: a reward of 25 yields 100.
     */
    fun getRewardExchangeCash(reward: Int): Int = reward * 4
    /**
     * Same conversion, formatted through CommonExtension's toLocale, so 25 gives the formatted
     * text of 100.
     */
    fun getRewardExchangeCashToString(reward: Int): String = with(CommonExtension) { getRewardExchangeCash(reward).toLocale }

    /**
     * Resolves the activity that would handle a plain web link. It returns false when nothing
     * resolves or the package name is empty. It returns true only when the name matches a dotted
     * package pattern. A single-segment name such as android fails because the pattern needs at
     * least one dot.
     */
    fun hasDefaultBrowser(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"))
        val packageManager = context.packageManager
        val activityInfo: ActivityInfo? = intent.resolveActivityInfo(packageManager, 0)
        val packageName = activityInfo?.packageName
        if (packageName == null) {
            LogTracer.e { "BenefitBehavior -> hasDefaultBrowser -> package is null" }
            return false
        }
        if (packageName.lowercase(Locale.ROOT).isEmpty()) {
            LogTracer.e { "BenefitBehavior -> hasDefaultBrowser -> package-name is Empty" }
            return false
        }
        LogTracer.i { "BenefitBehavior -> hasDefaultBrowser -> packageName: ${packageName}" }
        // a regular app package name resolved for the link means a browser is set as default
        if (Regex("^[a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z][a-zA-Z0-9_]*)+$").matches(packageName)) {
            LogTracer.i { "BenefitBehavior -> hasDefaultBrowser -> default-browser" }
            return true
        }
        LogTracer.e { "BenefitBehavior -> hasDefaultBrowser -> default-browser not setting!" }
        return false
    }

    /**
     * All four stored values must be present: if the use flag is off or any MID is empty, the
     * feature is disabled.
     */
    val useBenefit: Boolean
        get() = PrefRepository.BuzzBenefit.use &&
            PrefRepository.App.nativeMID.isNotEmpty() &&
            PrefRepository.App.feedContentMID.isNotEmpty() &&
            PrefRepository.App.feedShoppingMID.isNotEmpty()
    /**
     * Depends on useBenefit, so it is false whenever that is false. It is also false whenever
     * usePublisher is set or popUnitID is empty.
     */
    val usePopPopBox: Boolean
        get() = CashButtonSetting.usePublisher.not() && useBenefit && PrefRepository.PopPopBox.usePopPopBox && PrefRepository.BuzzBenefit.popUnitID.isNotEmpty()

    /**
     * Asks for the ADID first, passing false as the second argument, then opens the inquiry URL
     * with a view intent. The callback gets true once that block returns without throwing, and
     * false if the ADID lookup fails or the start throws. The default callback ignores the result.
     */
    fun openInquiry(activity: AppRootActivity, callback: (Boolean) -> Unit = {}) {
        PlatformDeviceManager.requestDeviceADID(
            activity,
            false,
            object : IDeviceADIDListener {
                // The callback gets false when the ADID cannot be read.
                override fun onFailure() {
                    LogTracer.e { "BenefitBehavior -> openInquiry -> Adid is limitTracking!" }
                    callback(false)
                }

                override fun onSuccess(adid: String) {
                    LogTracer.i { "BenefitBehavior -> openInquiry { requestDeviceADID : ${adid} }" }

                    val landingUrl = makeInquiryUrl(
                        unitId = AppConstants.Setting.Advertise.network.zenvitec.feedUnitID,
                        adid = adid,
                        userId = AppConstants.Account.userID
                    )
                    LogTracer.i { "BenefitBehavior -> openInquiry { landingUrl : ${landingUrl} }" }

                    // Catches exceptions such as no app handling the URL, so the failure becomes a
                    // false result instead of a crash.
                    runCatching {
                        if (activity.isAlive) {
                            activity.startActivity(Intent(Intent.ACTION_VIEW).also { it.data = Uri.parse(landingUrl) })
                        }
                    }.onFailure {
                        LogTracer.e { "BenefitBehavior -> openInquiry { onFailure }" }
                        callback(false)
                    }.onSuccess {
                        LogTracer.i { "BenefitBehavior -> openInquiry { onSuccess }" }
                        callback(true)
                    }
                }
            }
        )
    }

    /**
     * Maps the parcel's ids, payload and placement onto postParticipate's parameters and passes
     * each outcome unchanged to the caller's callback.
     */
    fun requestParticipateFeed(parcel: FeedViewParcel, callback: IEnvelopeCallback<ResFeedParticipate>) {
        ApiFeed.postParticipate(
            advertisingID = parcel.adId,
            deviceAdID = parcel.deviceAdid,
            payload = parcel.payload,
            unitCampaignId = parcel.placementID,
            callback = object : IEnvelopeCallback<ResFeedParticipate> {
                override fun onFailure(failure: EnvelopeFailure) = callback.onFailure(failure)
                override fun onSuccess(success: ResFeedParticipate) = callback.onSuccess(success)
            }
        )
    }
}

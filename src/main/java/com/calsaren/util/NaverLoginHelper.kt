/*
 * Runs a social login through NaverIdLoginSDK and reports the outcome to a
 * SnsBaseActivity.SnsLoginCallback, tagged "NV". The SDK is initialized on construction from
 * string resources, and startLogin authenticates. Success leads to requestProfile, and
 * toSnsLoginInfo turns the profile into the SnsLoginInfo passed to onSuccess. The activity is held
 * until detachActivity clears it. startLogin's failure paths read the callback with !!, so
 * setCallback must come first.
 */
package com.calsaren.util

import android.app.Activity
import com.CalsaRen.R
import com.calsaren.base.SnsBaseActivity
import com.calsaren.bean.SnsLoginInfo
import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidOAuthLogin
import com.navercorp.nid.oauth.OAuthLoginCallback
import com.navercorp.nid.profile.NidProfileCallback
import com.navercorp.nid.profile.data.NidProfileResponse
import org.json.JSONException

class NaverLoginHelper (private var activity: Activity?) {

    private var callback: SnsBaseActivity.SnsLoginCallback? = null

    init {
        initNaverSdk()
    }

    fun detachActivity() {
        activity = null
    }

    /**
     * True only while an activity is attached and not finishing; otherwise the SDK calls are
     * skipped.
     */
    fun isActivityValid() = activity != null && !activity!!.isFinishing

    fun initNaverSdk() {
        val activity = activity ?: return
        if (activity.isFinishing) return

        NaverIdLoginSDK.initialize(
            activity,
            activity.getString(R.string.naver_client_id),
            activity.getString(R.string.naver_client_secret),
            activity.getString(R.string.naver_client_name)
        )
    }

    fun startLogin() {
        if (!isActivityValid()) return

        val activity = activity

        // Authentication failure and error both report onCancel rather than onError, and an error
        // also logs out of the SDK.
        NaverIdLoginSDK.authenticate(activity!!, object : OAuthLoginCallback {
            override fun onSuccess() {
                requestProfile()
            }

            override fun onFailure(httpStatus: Int, message: String) {
                callback!!.onCancel("NV")
            }

            override fun onError(errorCode: Int, message: String) {
                callback!!.onCancel("NV")
                NaverIdLoginSDK.logout()
            }
        })
    }

    /**
     * If the activity is gone by the time authentication succeeds, no profile is fetched and
     * onError is reported.
     */
    fun requestProfile() {
        if (!isActivityValid()) {
            callback?.onError("NV")
            return
        }

        NidOAuthLogin().callProfileApi(object : NidProfileCallback<NidProfileResponse> {
            override fun onSuccess(result: NidProfileResponse) {
                val snsInfo: SnsLoginInfo? = toSnsLoginInfo(result)

                if (null != snsInfo)
                    callback?.onSuccess(snsInfo)
                else
                    callback?.onCancel("NV")

                // The SDK is logged out after each profile result, whether it was reported as
                // success or as cancel.
                NaverIdLoginSDK.logout()
            }

            override fun onFailure(httpStatus: Int, message: String) {
                callback?.onError("NV")
            }

            // Delegating to onFailure means the callback receives onError once.
            override fun onError(errorCode: Int, message: String) {
                onFailure(errorCode, message)
            }
        })
    }

    /**
     * Returns null for a null response or a JSONException. The token is read from
     * NaverIdLoginSDK's current access token, while id and email come from the profile.
     */
    fun toSnsLoginInfo(result: NidProfileResponse?): SnsLoginInfo? {
        if (null == result) {
            return null
        }

        val snsInfo = SnsLoginInfo("NV")

        try {
            // Only result code "00" fills in the token, id and email. Any other code returns null,
            // and the caller reports a cancel.
            if ("00" == result.resultCode) {
                snsInfo.token = NaverIdLoginSDK.getAccessToken()
                snsInfo.id = result.profile!!.id
                snsInfo.email = result.profile.email
            } else {
                return null
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            return null
        }

        return snsInfo
    }

    fun setCallback(callback: SnsBaseActivity.SnsLoginCallback?) {
        this.callback = callback
    }

}

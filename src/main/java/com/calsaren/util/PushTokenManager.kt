/*
 * Sends this device's push token, an advertising ID and a few user settings to the push-register
 * API. It also keeps the token in SharedPreferences together with the app version code it was
 * saved under. sendPushTokenAsync reads the stored token and starts a background thread that runs
 * sendPushTokenRequest. That method builds the parameters and hands them to RequestManager2 with a
 * TokenRegisterListener, which saves the token when the response code is "200" and clears it
 * otherwise. getRegistrationId treats a token saved under a different version code as absent, so
 * after an app update it returns an empty string until the token is saved again. requestGetUrl is
 * a separate, blocking GET helper.
 */
package com.calsaren.util

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiUrls
import com.calsaren.network.RequestManager2
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

object PushTokenManager {
    /**
     * 전송하지 않은 Pushtoken이 있다면 비동기로 전송한다.
     */
    fun sendPushTokenAsync(
        context: Context,
        regId: String? = getRegistrationId(context),
        recoUuid: String? = GlobalSettings.getRecoUuid()
    ) {
        // Null or empty means nothing to send, so no thread starts; the default argument is empty
        // when no token is stored or it was saved under another version code.
        if (TextUtils.isEmpty(regId)) {
            return
        }
        // Each call starts its own thread, with no de-duplication, because
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread.
        val sender = Thread(Runnable { sendPushTokenRequest(context, regId, recoUuid) })
        sender.start()
    }

    // The names the callers use: each sends the token as sendPushTokenAsync does, after saving it where asked.
    fun syncPushToken(context: Context) = sendPushTokenAsync(context)

    fun registerToken(
        context: Context,
        regId: String? = getRegistrationId(context),
        recoUuid: String? = GlobalSettings.getRecoUuid()
    ) = sendPushTokenAsync(context, regId, recoUuid)

    /**
     * Only stores the token and its version code; nothing is sent.
     */
    fun saveToken(context: Context, regId: String?) = saveRegistrationId(context, regId)

    /**
     * Blocks on the advertising ID lookup, so a direct caller must already be off the main thread.
     */
    fun sendPushTokenRequest(context: Context, regId: String?, recoUuid: String?) {
        var adid: String? = null
        var adTrackingEnabled = false // 광고 추적설정 On
        // Any of the four caught failures falls back to ANDROID_ID and leaves the flag false;
        // other exception types propagate out of the request thread.
        try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            adid = info.id
            adTrackingEnabled = info.isLimitAdTrackingEnabled
        } catch (e: NullPointerException) {
            adid = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: IOException) {
            adid = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: GooglePlayServicesNotAvailableException) {
            adid = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: GooglePlayServicesRepairableException) {
            adid = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
        val params: MutableMap<String, String> = HashMap()
        params["pushid"] = regId ?: "" // 푸시 토큰
        params["adid"] = adid ?: "" // Google AD ID
        // The flag holds isLimitAdTrackingEnabled, so "1" is sent when ad tracking is not limited
        // and "0" when it is.
        params["adid_agree_yn"] = if (adTrackingEnabled) "0" else "1" // 트래킹 사용 여부
        // reco_uuid and mid are added only when non-empty, while pushid and adid are always
        // present, as an empty string when null.
        if (!TextUtils.isEmpty(recoUuid)) params["reco_uuid"] = recoUuid ?: ""
        if (!TextUtils.isEmpty(GlobalSettings.getMid())) params["mid"] =
            GlobalSettings.getMid()
        params["push_yn"] = if (GlobalSettings.isPushEnabled()) "1" else "0"
        params["device_model"] = Build.MODEL
        // The listener keeps this exact regId, so the response saves or clears the token that was
        // sent, not whatever is stored by then.
        val listner = TokenRegisterListener(context, regId)
        RequestManager2.request(
            ApiUrls.getPushRegisterUrl(),
            params,
            listner,
            context
        )
        // When ad tracking is limited, the log prints null in place of the ID.
        Logger.trace(
            "reqCoochaPush token = " + regId + ", " + (if (adTrackingEnabled) null else adid) + ", " + GlobalSettings.isPushEnabled()
        )
    }

    /**
     * 레지스트레이션 아이디를 삭제한다.<br></br>
     * SharedPreference에도 동일하게 삭제한다.
     */
    fun clearRegistrationId(context: Context) {
        val prefs = getPreferences(context)
        val editor = prefs.edit()
        // Writes an empty string rather than removing the key; getRegistrationId reads "" as no
        // token, and the stored version code is left as it is.
        editor.putString(PROPERTY_REG_ID, "")
        editor.commit()
    }

    /**
     * 저장된 토큰이 유효한지, 혹은 저장된 토큰이 있는지 체크한다.
     */
    fun getRegistrationId(context: Context): String {
        // Both this key and the version key live in the "SplashActivity" preferences file returned
        // by getPreferences.
        val prefs = getPreferences(context)
        val registrationId = prefs.getString(PROPERTY_REG_ID, "")
        //토큰이 없으면 빈값으로 이미 생성되어있으니 null 처럼 쓰자
        if (registrationId == null || registrationId == "") {
            return ""
        }
        // Int.MIN_VALUE is the default, so a token with no stored version never matches. For
        // example, a token saved at version 12 read while running version 13 returns "", although
        // the string stays stored.
        val registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Int.MIN_VALUE)
        val currentVersion = getAppVersionCode(context)
        return if (registeredVersion != currentVersion) {
            ""
        } else registrationId
    }

    /**
     * 레지스트레이션 아이디를 저장하고 그에 따른 앱버젼도 저장한다.
     */
    fun saveRegistrationId(context: Context, regId: String?) {
        val prefs = getPreferences(context)
        val appVersion = getAppVersionCode(context)
        val editor = prefs.edit()
        editor.putString(PROPERTY_REG_ID, regId)
        // Stored next to the token so getRegistrationId can compare it with the running version.
        editor.putInt(PROPERTY_APP_VERSION, appVersion)
        editor.commit()
    }

    /**
     * 앱의 현재 버전을 가져온다.
     */
    fun getAppVersionCode(context: Context): Int {
        return try {
            val packageInfo =
                context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            // Failing to find the app's own package becomes a RuntimeException, so
            // getRegistrationId and saveRegistrationId can throw it too.
            throw RuntimeException("Could not get package name: $e")
        }
    }

    /**
     * 현재 앱의 Preference를 가져온다.<br></br>
     * SplashActivity의 이름으로 생성된 Preference를 사용한다.
     */
    fun getPreferences(context: Context?): SharedPreferences {
        // The cast needs a ContextWrapper, as Activity and Application contexts are; a null or
        // other Context throws.
        return (context as ContextWrapper).getSharedPreferences("SplashActivity", Context.MODE_PRIVATE)
    }

    /**
     * Url string을 get방식으로 서버에 전송한다.
     * HTTP 코드
     *        <br/>200: 성공
     *        <br/>그외:에러
     */
    fun requestGetUrl(urlStr: String): Boolean {
        // Returns false when a response code other than 200 arrives or the request fails with an
        // exception, which is printed.
        var output: OutputStream? = null
        var reader: BufferedReader? = null
        val builder = StringBuilder()
        var url: URL
        var conn: HttpURLConnection? = null
        try {
            url = URL(urlStr)
            conn = url.openConnection() as HttpURLConnection
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.setRequestMethod("GET")
            conn.setConnectTimeout(30000)
            conn.setReadTimeout(30000)
            conn.setDoInput(true)
            conn.setDoOutput(false) // default는 false
            // This call is what opens the connection and waits for the status line.
            val responseCd = conn.getResponseCode()
            // Only 200 counts as success; any other code, including redirects not followed
            // automatically, returns false.
            if (responseCd != HttpURLConnection.HTTP_OK) {
                //실패
                Logger.error("" + responseCd + " " + conn.getResponseMessage())
                return false
            }
            builder.setLength(0)
            reader = BufferedReader(InputStreamReader(conn.getInputStream()))
            var line: String? = null
            // readLine strips line terminators, so the logged body is the lines joined without
            // newlines.
            while (reader.readLine().also { line = it } != null) {
                builder.append(line)
            }
            val body = builder.toString()
            Logger.trace("Res = $body")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            // The finally block also runs after the early returns, so the reader is closed and the
            // connection released on every path.
            try {
                if (output != null) output.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                if (reader != null) reader.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            conn?.disconnect()
        }
        // True only when the status was 200 and the whole body was read; the body itself is only
        // logged.
        return true
    }

    private val PROPERTY_REG_ID: String? = "registration_id"
    private val PROPERTY_APP_VERSION: String? = "appVersion"
}

/*
 * Decides when to call the roulette API. checkRoulette acts only when LAST_ROULETTE_ON is set and
 * falls on today. requestRoulette then needs both credentials, no check recorded for that day, and
 * a try count of at least 2. The reply goes to RouletteCallback with no progress indicator.
 */
package com.calsaren.util

import android.content.Context
import android.text.TextUtils
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiUrls
import com.calsaren.network.RequestManager2

object RouletteManager {
    fun checkRoulette(context: Context?) {
        val onDate = GlobalSettings.LAST_ROULETTE_ON

        if (onDate > -1 && DateUtil.isToday(onDate)) {
            requestRoulette(context, onDate)
        }
    }

    fun requestRoulette(context: Context?, onDate: Long) {
        if (TextUtils.isEmpty(GlobalSettings.TOKEN_AUTHKEY) || TextUtils.isEmpty(
                GlobalSettings.ENCODED_MID
            )
        ) return

        val lastCheck = GlobalSettings.LAST_ROULETTE_CHECK
        if (lastCheck != -1L)
            if (DateUtil.isSameDay(onDate, lastCheck))
                return

        // The count is raised before the test. Starting from 0, the first call makes it 1 and
        // returns, and the second makes it 2 and sends the request.
        GlobalSettings.increaseTryRouletteCount()
        if (GlobalSettings.TRY_ROULETTE_COUNT < 2) {
            return
        }

        val now = System.currentTimeMillis()
        val callback = RouletteCallback(context, now)
        val param: MutableMap<String, String> = HashMap()
        param["token_authkey"] = GlobalSettings.TOKEN_AUTHKEY
        param["encoded_mid"] = GlobalSettings.ENCODED_MID
        callback.setShowProgress(false)
        RequestManager2.requestWithContext(ApiUrls.getRouletteUrl(), param, callback, context)
    }
}

// Stand-in for the Kakao SDK share client (ShareClient). KakaoTalk is never installed here, so
// sharing through it is unavailable and reports an error.
package com.kakao.sdk.share

import android.content.Context
import com.kakao.sdk.share.model.SharingResult

class ShareClient private constructor() {

    /** Whether sharing through KakaoTalk is available: never, here. */
    fun isKakaoTalkSharingAvailable(context: Context): Boolean = false

    /** Shares a template through KakaoTalk. */
    fun shareCustom(
        context: Context, templateId: Long, templateArgs: Map<String, String?>?,
        serverCallbackArgs: Map<String, String>?, callback: (SharingResult?, Throwable?) -> Unit
    ) = callback(null, IllegalStateException("KakaoTalk is not installed"))

    companion object {
        val instance = ShareClient()
    }
}

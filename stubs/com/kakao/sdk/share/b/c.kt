// Stand-in for the Kakao SDK share client (ShareClient, shrunk name share.b.c). KakaoTalk is
// never installed here, so sharing through it is unavailable and reports an error.
package com.kakao.sdk.share.b

import android.content.Context
import com.kakao.sdk.share.model.SharingResult

class c private constructor() {

    /** Whether sharing through KakaoTalk is available: never, here. */
    fun c(context: Context): Boolean = false

    /** Shares a template through KakaoTalk. */
    fun d(
        context: Context, templateId: Long, templateArgs: Map<String, String?>?,
        serverCallbackArgs: Map<String, String>?, callback: (SharingResult?, Throwable?) -> Unit
    ) = callback(null, IllegalStateException("KakaoTalk is not installed"))

    companion object {
        private val instance = c()
        fun a(): c = instance
    }
}

// Stand-in for the Kakao SDK sharing result (shrunk member name kept).
package com.kakao.sdk.share.model

import android.content.Intent

class SharingResult(private val intent: Intent) {
    /** The intent that opens the share. */
    fun c(): Intent = intent
}

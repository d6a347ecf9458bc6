// Stand-in for the Kakao SDK sharing result.
package com.kakao.sdk.share.model

import android.content.Intent

class SharingResult(
    /** The intent that opens the share. */
    val intent: Intent
)

// Stand-in for the Kakao SDK custom-tabs opener (KakaoCustomTabsClient): opens the address in
// whatever app views it; throws when none does, as the caller expects.
package com.kakao.sdk.common.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object KakaoCustomTabsClient {
    /** Opens the address in a custom-tabs browser. */
    fun openWithDefault(context: Context, uri: Uri) = open(context, uri)

    /** Opens the address in the default browser. */
    fun open(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

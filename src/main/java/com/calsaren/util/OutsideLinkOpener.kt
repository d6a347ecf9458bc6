/*
 * Opens the slide start option URL kept in SlidePrefs in NewOutsideActivity, and does nothing when
 * no URL is set. The click and bill ids are passed as empty strings.
 */
package com.calsaren.util

import com.calsaren.activity.NewOutsideActivity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.calsaren.global.SlidePrefs

object OutsideLinkOpener {
    fun openOutsideLink(context: Context) {
        val url = SlidePrefs.slideStartOptionUrl

        if (TextUtils.isEmpty(url)) {
            return
        }

        val intent = Intent(context, NewOutsideActivity::class.java)
        intent.putExtra("click_scid", "")
        intent.putExtra("bill_scid", "")
        intent.putExtra("url", url)
        intent.putExtra("shop_name", "데모 화면")

        context.startActivity(intent)
    }
}

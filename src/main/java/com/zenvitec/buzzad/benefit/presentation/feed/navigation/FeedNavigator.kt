/*
 * Opens pages outside the feed: a fixed point-history web page through an ACTION_VIEW intent, and
 * the inquiry page for a unit through InquiryManager.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.util.InquiryManager
import com.zenvitec.lib.BuzzLog

class FeedNavigator {
    private val tag = "FeedNavigator"

    fun openNaverpayPointHistoryPage(context: Context) {
        val uri = Uri.parse("https://m.pay.naver.com/o/point?tabMenu=POINT_TOTAL")
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = uri
        }
        // startActivity throws when no installed app can handle the view intent. The error is
        // logged and the browser error string is shown as a short toast.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            BuzzLog.e(tag, "openNaverpayPointHistoryPage", e)
            Toast.makeText(
                context,
                context.getString(R.string.bz_launcher_error_browser),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun showInquiryPage(context: Context, unitId: String) {
        InquiryManager.showInquiryPage(context, unitId)
    }
}

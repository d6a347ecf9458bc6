/*
 * Shares a product through one of four channels chosen by an integer type: clipboard copy, a
 * KakaoTalk custom template, Twitter, or the default SMS app. shareByType dispatches on the type.
 * The Twitter path first tries a direct send to a matching Twitter activity through shareToApp and
 * findMatchingComponent, and falls back to the web intent URL. shareProductToKakao builds template
 * arguments from the price, the discount and the did/sid ids, then uses the KakaoTalk app when
 * sharing is available and otherwise the web sharer in a custom tab. Every channel needs a
 * non-null activity.
 */
package com.calsaren.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import android.text.TextUtils
import android.util.Base64
import androidx.appcompat.app.AlertDialog
import com.CalsaRen.R
import com.kakao.sdk.common.util.KakaoCustomTabsClient
import com.kakao.sdk.share.ShareClient
import com.kakao.sdk.share.WebSharerClient
import com.kakao.sdk.share.model.SharingResult
import java.net.URLEncoder
import java.text.DecimalFormat

class ShareHelper(
    private val activity: Activity?,
    private val did: String,
    private val sid: String,
    private val extraParam: String? = null
) {

    fun showAlertDialog(context: Context?, message: String) {
        // The cast assumes any non-null context is an Activity, and the dialog is shown only while
        // that activity is not finishing.
        if (context == null || (context as Activity).isFinishing) {
            return
        }

        val builder = AlertDialog.Builder(context)
        val dialog = builder.setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null).create()
        dialog.show()
    }

    /**
     * Among the apps that accept the intent, this returns the first one whose activity class name
     * matches exactly, or null when none is installed.
     */
    fun findMatchingComponent(intent: Intent, informalName: String): ComponentName? {
        val pm = activity!!.packageManager
        for (resInfo in pm.queryIntentActivities(intent, 0)) {
            if (resInfo.activityInfo.name == informalName) {
                val info = resInfo.activityInfo
                return ComponentName(info.applicationInfo.packageName, info.name)
            }
        }
        return null
    }

    fun shareByType(
        type: Int, title: String, fromPrice: Long, price: Long, discountRate: Int,
        openUrl: String, imageThumbUrl: String?, webExecution: String?, isAd: Boolean = false
    ) {
        when (type) {
            0 -> {
                // Type 0 copies only the URL; the title and prices are ignored.
                val clipboard =
                    activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("text", openUrl)
                clipboard.setPrimaryClip(clip)
            }

            1 -> shareProductToKakao(
                title,
                fromPrice,
                price,
                discountRate,
                openUrl,
                imageThumbUrl,
                isAd
            )

            // shareToApp returns false when no matching Twitter activity exists or the launch
            // fails, and that sends this branch to the browser fallback.
            2 -> if (!shareToApp(
                    "", title + " " + openUrl + " via @SampleDeals",
                    "com.twitter.android.PostActivity"
                )
            ) {
                // The title and URL are URL-encoded separately so that spaces and symbols survive
                // as query values.
                val queryUrl =
                    "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(title) + "&url=" + URLEncoder.encode(
                        openUrl
                    ) + "&via=SampleDeals"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(queryUrl))
                activity!!.startActivity(intent)
            }

            3 -> {
                val shareText = """$title
$openUrl"""
                try {
                    // Targets the default SMS app when one is set; otherwise the plain send intent
                    // is left for the system to resolve. A missing handler is silently ignored.
                    val defaultApplication =
                        Telephony.Sms.getDefaultSmsPackage(activity!!.applicationContext)

                    val intent = Intent(Intent.ACTION_SEND)
                    intent.setType("text/plain")
                    intent.putExtra(Intent.EXTRA_TEXT, shareText)

                    if (defaultApplication != null) {
                        intent.setPackage(defaultApplication)
                    }

                    activity.startActivity(intent)
                } catch (ignored: ActivityNotFoundException) {
                }
            }
        }
    }

    /**
     * Returns true only after an activity was started. A null informalName opens the system
     * chooser instead of a specific app.
     */
    fun shareToApp(subject: String?, text: String?, informalName: String?): Boolean {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.setType("text/plain")
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, text)

            if (informalName != null) {
                val component = findMatchingComponent(intent, informalName)
                if (component == null) {
                    return false
                }
                intent.setComponent(component)
                activity!!.startActivity(intent)
            } else {
                activity!!.startActivity(Intent.createChooser(intent, "공유하기"))
            }

            return true
        } catch (e: ActivityNotFoundException) {
        }

        return false
    }

    fun shareProductToKakao(
        title: String?, fromPrice: Long, toPrice: Long, discountRate: Int, openUrl: String?,
        imageThumbUrl: String?, isAd: Boolean
    ) {
        val templateArgs = HashMap<String, String?>()
    templateArgs["title"] = title

        // Example: toPrice 12500 formats as "12,500원", and with discountRate 10 the subtitle
        // becomes "12,500원 (10%)"; rates of 5 or less show the price alone.
        val sb = DecimalFormat("#,###").format(toPrice) + "원"
    templateArgs["sub_title"] = if (discountRate > 5) sb + " (" + discountRate + "%)" else sb
    templateArgs["product_img"] = imageThumbUrl ?: ""

        // web_execution is added only when did is non-empty, as the Base64 text of its UTF-8
        // bytes.
        if (!TextUtils.isEmpty(did)) {
            val encodedDid = Base64.encodeToString(did.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        templateArgs["web_execution"] = encodedDid
        }

    templateArgs["android_execution"] =
        "landing=product_detail&landing_val=" + did + "&sid=" + sid + "&referrer=kakao"
    templateArgs["ios_execution"] = "landing=product_detail&sid=" + sid + "&did=" + did

        val shareClient = ShareClient.instance

        // When the KakaoTalk app can share, the intent from the sharing result is launched. An
        // error that carries a message shows an alert dialog, but only while the activity is
        // alive.
        if (shareClient.isKakaoTalkSharingAvailable(activity as Context)) {
            ShareClient.instance.shareCustom(
                activity, 68629L, templateArgs, null
            ) { sharingResult: SharingResult?, error: Throwable? ->
                if (error != null) {
                    Logger.logError(" debug shareJobKakaoV2Template : error.message = " + error.message + " ")

                    if (!TextUtils.isEmpty(error.message) && activity != null && !activity.isFinishing) {
                        val msg = error.message
                        showAlertDialog(activity, msg ?: "")
                    }
                } else if (sharingResult != null) {
                    activity.startActivity(sharingResult.intent)
                }
            }
        } else {
            // KakaoTalk is not available: open the web sharer instead
            val uri = WebSharerClient.instance
                .makeCustomUrl("https://m.shop.example/", 68629L, templateArgs)

            // Tries a custom tab in the default browser first, then any custom-tab client; if both
            // throw, nothing is shown.
            try {
                KakaoCustomTabsClient.openWithDefault(activity, uri)
            } catch (unused: Exception) {
                try {
                    KakaoCustomTabsClient.open(activity, uri)
                } catch (e1: Exception) {
                }
            }
        }
    }
}

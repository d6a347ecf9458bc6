/*
 * Groups app-wide helpers in one object: number and date formatting, input checks for ids,
 * passwords, emails and colours, dp/px conversion, bitmap masking, text fitting for canvas
 * drawing, and image loading with a fallback image for empty URLs. Popup and banner dismissal
 * share one stored close time. saveCurrentTimeMillis and setStartPopupHidden write it;
 * isDismissExpired, isDismissExpiredIndexed and type-1 isBannerExpired read it and hide the item
 * until the midnight after it. The ten deal-related entry points at the end all call saveSeenItem.
 * DpUtil and CommonUtil are aliases for this same object.
 */
package com.calsaren.util

import com.calsaren.activity.NewOutsideActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.widget.ImageView

import com.CalsaRen.R
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.calsaren.bean.BannerDB
import com.calsaren.bean.LongBabyInfo
import com.calsaren.bean.SeenItem
import com.calsaren.bean.WebviewSchemaVo
import com.calsaren.database.helper.PurchaseShopHelper
import com.calsaren.database.helper.SeenItemDbHelper
import com.calsaren.global.GlobalApplication
import com.calsaren.global.GlobalSettings

import java.math.BigInteger
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import org.json.JSONException
import org.json.JSONObject
import org.jsoup.helper.StringUtil

/**
 * A collection of utility functions.
 */
object CouponUtils {
    /**
     * Counts of 1000 and up are shown in whole thousands, truncated: 1999 gives "1k" and 25400
     * gives "25k". Zero and negative counts give an empty string.
     */
    fun formatCount(count: Int): String {
        var likecount = ""
        try {
            likecount = when {
                count <= 0 -> ""
                count in 1..999 -> count.toString()
                else -> (count / 1000).toString() + "k"
            }
        } catch (e: Exception) {
        }
        return likecount
    }

    /**
     * Hashes the UTF-8 bytes of text. BigInteger.toString(16) drops leading zero digits, so a
     * digest whose first byte is below 0x10 yields fewer than 32 hex characters. null is returned
     * only when MD5 is unavailable.
     */
    fun md5(text: String?): String? {
        var digest: MessageDigest? = null
        try {
            digest = MessageDigest.getInstance("MD5")
            digest!!.update(text!!.toByteArray())
            return BigInteger(1, digest.digest()).toString(16)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Matches the exact strings "1" through "16" to badge drawables, so values like "01" or " 1"
     * fall through to -1, the no-badge result.
     */
    fun getPayBadgeResId(payId: String): Int {
        if (payId == "1") return R.drawable.ic_badge_payment_payco
        if (payId == "2") return R.drawable.ic_badge_payment_naverpay_vector
        if (payId == "3") return R.drawable.ic_badge_payment_kakaopay
        if (payId == "4") return R.drawable.ic_badge_payment_ssgpay
        if (payId == "5") return R.drawable.ic_badge_payment_kypay
        if (payId == "6") return R.drawable.ic_badge_payment_samsungpay
        if (payId == "7") return R.drawable.ic_badge_payment_smilepay
        if (payId == "8") return R.drawable.ic_badge_payment_alipay
        if (payId == "9") return R.drawable.ic_badge_payment_lpay
        if (payId == "10") return R.drawable.ic_badge_payment_kpay
        if (payId == "11") return R.drawable.ic_badge_payment_tmonpay
        if (payId == "12") return R.drawable.ic_badge_payment_paynow
        if (payId == "13") return R.drawable.ic_badge_payment_11pay
        if (payId == "14") return R.drawable.ic_badge_payment_wpay
        if (payId == "15") return R.drawable.ic_badge_payment_onepay
        return if (payId == "16") R.drawable.ic_badge_payment_cupay else -1
    }

    /**
     * Divides by densityDpi/160, the density scale: 300 px at 480 dpi is 300 / 3.0 = 100 dp, and
     * toInt drops any fraction.
     */
    fun pxToDp(context: Context, px: Int): Int {
        var dp = 0f
        try {
            dp =
                px / (context.resources
                    .displayMetrics.densityDpi / 160f)
        } catch (e: Exception) {
        }
        return dp.toInt()
    }

    fun formatDotDate(millis: Long): String {
        // Uses the default time zone and locale; a new SimpleDateFormat per call means no instance
        // is shared across threads.
        val sdf = SimpleDateFormat("yyyy.MM.dd")
        return sdf.format(millis)
    }

    /**
     * Draws an opaque circle on a transparent ARGB_8888 canvas, then draws the bitmap over it with
     * SRC_IN so only pixels inside the circle remain. The radius is half the width, so a 200x300
     * bitmap gets a circle of radius 100 centred at (100, 150).
     */
    fun toCircleBitmap(bitmap: Bitmap, cf: ColorFilter?): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val p = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        p.isAntiAlias = true
        p.isFilterBitmap = true
        p.isDither = true
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawCircle(width / 2f, height / 2f, width / 2f, p)
        // SRC_IN keeps source pixels only where the destination is already opaque, so the circle
        // has to be drawn before this mode is set.
        p.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // An optional filter tints the bitmap in the same pass that masks it.
        if (cf != null) p.colorFilter = cf
        canvas.drawBitmap(bitmap, rect, rect, p)
        return output
    }

    /**
     * Uses the same masking as toCircleBitmap, but the mask is a rounded rectangle covering the
     * whole bitmap with the given corner radius.
     */
    fun toRoundedBitmap(bitmap: Bitmap, radius: Float): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, radius, radius, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
     * is absent, which gives a height of 0.
     */
    fun getStatusBarHeight(context: Context): Int {
        val res = context.resources
        val resourceId =
            res.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            res.getDimensionPixelSize(resourceId)
        } else 0

    }

    /**
     * timeStr must be epoch milliseconds in decimal; anything unparsable falls back to the current
     * time instead of failing. The pattern surrounds hour and minute with fixed Korean suffix
     * text.
     */
    fun formatHourMinute(timeStr: String): String {
        var longTimeStamp: Long = 0
        try {
            longTimeStamp = timeStr.toLong()
        } catch (e: Exception) {
            longTimeStamp = System.currentTimeMillis()
            e.printStackTrace()
        }

        val sdf = SimpleDateFormat("HH시 mm분 기준")
        return sdf.format(longTimeStamp)
    }

    val appVersionName: String
        /**
         * Exposed to Java as packageVersionName(). If the package lookup throws, the exception is
         * logged, pi stays null and the !! then throws.
         */
        @JvmName("packageVersionName") get() {
            var pi: PackageInfo? = null

            try {
                pi = GlobalApplication.context.packageManager.getPackageInfo(GlobalApplication.context.packageName, 0)
            } catch (nn: PackageManager.NameNotFoundException) {
                Logger.logException(nn)
            }

            return pi!!.versionName
        }

    /**
     * Starts NewOutsideActivity with fixed sid and shop name extras, the outlet URL from
     * GlobalSettings and the caller's click id, which may be null. No FLAG_ACTIVITY_NEW_TASK is
     * set, so context should be an Activity.
     */
    fun openOutletActivity(context: Context, clickScid: String?) {
        val intent = Intent(context, NewOutsideActivity::class.java)
        intent.putExtra("sid", "coochaoutlet")
        intent.putExtra("shop_name", "예시몰")
        intent.putExtra("click_scid", clickScid)
        intent.putExtra("url", GlobalSettings.getOutletUrl())
        context.startActivity(intent)
    }


    fun alwaysTrue(): Boolean {
        return true
    }


    /**
     * Check that date is proper
     * @param dateToValidate
     * @param dateFromat (Ex: yyyy-MM-dd)
     */
    /** A start popup (type 1) closed with "not today" stays away until the next day. */
    fun isValidDate(type: Int): Boolean {
        // Every type other than 1 counts as valid.
        if (type != 1) return true
        val closed = GlobalSettings.getPreferences().getLong("startPopupCloseTime", 0L)
        val day = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        // Compares calendar days as yyyyMMdd strings in local time. A close at 23:59 lets the
        // popup show again from 00:00. A stored 0 means the popup was never closed.
        return closed == 0L || day.format(Date(closed)) != day.format(Date())
    }

    fun isValidDate(dateToValidate: String, dateFromat: String): Boolean {
        if (TextUtils.isEmpty(dateToValidate)) {
            return false
        }
        // The length has to equal the pattern's length, so a date without zero padding fails
        // against yyyy-MM-dd.
        if (dateToValidate.length != dateFromat.length) {
            return false
        }

        val sdf = SimpleDateFormat(dateFromat)
        // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
        // into the next year.
        sdf.isLenient = false

        try {
            //if not valid, it will throw ParseException
            sdf.parse(dateToValidate)

        } catch (e: ParseException) {
            e.printStackTrace()
            return false
        }

        return true
    }

    /**
     * Email 유효성 체크
     */
    fun isValidEmail(email: String?): Boolean {
        // The last dot-separated part has to be at least two letters. A null email makes
        // Pattern.matches throw.
        return Pattern.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", email)
    }


    fun isNetworkConnected(context: Context): Boolean {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // True only when a default network exists and reports itself connected; reading it needs
        // the ACCESS_NETWORK_STATE permission.
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    fun isOlderThanWeek(curDate: Calendar, rDate: Calendar): Boolean {
        // Each division truncates, so the result is true only from 8 whole days apart: a gap of 7
        // days and 23 hours gives 7 and false. An rDate later than curDate gives a negative count
        // and false.
        val diffSec = (curDate.timeInMillis - rDate.timeInMillis) / 1000
        val diffMin = diffSec / 60
        val diffHour = diffMin / 60
        return diffHour / 24 > 7
    }

    /**
     * 컬러 코드 유효성 체크
     */
    fun isValidColor(colorText: String): Boolean {
        // The parity check ties the optional # to an even digit count: "#FFAA00" (7 chars, with #)
        // and "FFAA00" (6) pass, while "#FFAA000" fails. Combined with the regex's 6 to 9 digits,
        // this admits only 6 or 8 hex digits. An empty string throws on colorText[0].
        return colorText.length % 2 == (if (colorText[0] == '#') 1 else 0) && Pattern.matches(
            "^(#?)[A-Fa-f0-9]{6,9}",
            colorText
        )
    }

    /**
     * Moves the stored close time to the following midnight and reports whether now is past it. A
     * stored 0 counts as expired. Milliseconds keep their value from the close time, so the
     * boundary can fall up to a second after midnight.
     */
    fun isDismissExpired(): Boolean {
        val today = Calendar.getInstance()

        val closeTime = GlobalSettings.getBannerCloseTime()
        if (closeTime != 0L) {
            val saved = Calendar.getInstance()
            saved.timeInMillis = closeTime
            // add rolls the month and year over, so a close on the last day of a month yields the
            // 1st of the next month.
            saved.add(Calendar.DAY_OF_MONTH, 1)
            saved[Calendar.HOUR_OF_DAY] = 0
            saved[Calendar.MINUTE] = 0
            saved[Calendar.SECOND] = 0

            return today.after(saved)
        }
        return true
    }

    fun isDismissExpiredIndexed(index: Int): Boolean {
        // Reads the same stored close time as isDismissExpired and applies the same rule, so both
        // give the same result.
        val today = Calendar.getInstance()

        val closeTime = GlobalSettings.getBannerCloseTime()
        if (closeTime != 0L) {
            val saved = Calendar.getInstance()
            saved.timeInMillis = closeTime
            saved.add(Calendar.DAY_OF_MONTH, 1)
            saved[Calendar.HOUR_OF_DAY] = 0
            saved[Calendar.MINUTE] = 0
            saved[Calendar.SECOND] = 0

            return today.after(saved)
        }
        return true
    }

    fun isBannerExpired(db: BannerDB?): Boolean {
        // A null banner counts as not expired, while an unknown banner_type gives a close time of
        // 0 and counts as expired.
        if (db == null) return false

        val today = Calendar.getInstance()

        // Type 1 uses the shared close time; types 2 and 3 use the banner's own close_date, which
        // has to be decimal epoch millis or parseLong throws.
        val closeTime = (when (db.banner_type) {
            1 -> GlobalSettings.getBannerCloseTime()
            2 -> if (!TextUtils.isEmpty(db.close_date)) java.lang.Long.parseLong(db.close_date) else 0L
            3 -> if (!TextUtils.isEmpty(db.close_date)) java.lang.Long.parseLong(db.close_date) else 0L
            else -> 0L
        })


        // Same next-midnight rule as isDismissExpired.
        if (closeTime != 0L) {
            val saved = Calendar.getInstance()
            saved.timeInMillis = closeTime
            saved.add(Calendar.DAY_OF_MONTH, 1)
            saved[Calendar.HOUR_OF_DAY] = 0
            saved[Calendar.MINUTE] = 0
            saved[Calendar.SECOND] = 0

            return today.after(saved)
        }
        return true

    }

    fun getYnFlag(code: String?): String {
        // Only these four exact codes give "Y"; null and all other codes give an empty string, not
        // "N".
        return if (code != null && (code == "1111" || code == "1112" || code == "1411" || code == "1415")) "Y" else ""
    }


    /**
     * 아이디 유효성 검사(영문 대소문자/숫자/언더바 허용/{5,15}자리)
     */
    fun isValidId(userid: String?): Boolean {
        // A null userid makes Pattern.matches throw.
        return Pattern.matches("^[a-zA-Z0-9_]{5,15}$", userid)
    }

    /**
     * 패스워드 유효성 검사 (공백 불허용/영문/숫자/특수문자 중 2가지 조합 8~15자리)
     */
    fun isValidPassword(inputStr: String?): Boolean {
        if (inputStr == null) {
            return false
        }
        //공백 불허용
        if (inputStr.indexOf(" ") != -1) {
            return false
        }
        /*
		 * [영문/숫자/특수문자] 중에 2가지를 조합한 최소8~최대15자리
		 * (?=.*[a-zA-Z])((?=.*\d)|(?=.*\W)).{8,15}$
		 * (?=.*[a-zA-Z])   //적어도 하나의 영문자를 포함하며 
		 * (?=.*\d)    		//적어도 하나의 숫자를 포함하며 
		 * (?=.*\W)		//적어도 하나의 특수문자를 포함하며 
		 * .{8,15}			//8~15자리
		 * $			//끝내야 함 
		 */ /*
		 * 위 두가지 조건중 하나 이상을 만족 
		 * 영문 + 숫자 or 영문 + 특수문자 or 숫자 + 특수문자 조건을 만족하면 true 
		 * or 연산자로 문자열 더함
		 */
        val ptnAlphaSpecial =
            Pattern.matches("(?=.*[a-zA-Z])((?=.*\\d)|(?=.*\\W)).{8,15}$", inputStr)
        // The first pattern needs a letter plus a digit or symbol, and the second needs a digit
        // plus a letter or symbol, so together they accept any two of the three kinds. Underscore
        // is a word character, not \W, so "abcdefg_" matches neither pattern.
        val ptnAlphaDigit =
            Pattern.matches("(?=.*[0-9])((?=.*[a-zA-Z])|(?=.*\\W)).{8,15}$", inputStr)
        return ptnAlphaSpecial || ptnAlphaDigit
    }

    /**
     *
     * @param birthDay 생년웡일
     * @param input 패스워드
     * @return true: 생년월일을 기반으로한 비밀번호가 아님
     * false: 생년월일을 기반으로한 비밀번호임
     */
    fun isNotBirthdayBased(birthDay: String, input: String): Boolean {
        // Empty input, or a birthDay shorter than 8 chars, is reported as birthday-based.
        // Otherwise a 4-char window slides over birthDay: "12345678" gives 1234, 2345, 3456, 4567
        // and 5678, and the password fails if it contains any of them.
        if (TextUtils.isEmpty(birthDay) || TextUtils.isEmpty(input) || birthDay.length < 8) {
            return false
        }

        var checkStr: String
        var index = 4
        while (index <= birthDay.length) {
            checkStr = birthDay.substring(index - 4, index)
            if (input.contains(checkStr)) { //생년월일을 기반으로한 비밀번호임
                return false
            }
            index++
        }
        return true
    }

    /**
     * 3자리 이상 중복된 문자열 체크
     * @param input 패스워드
     * @return true: 3자리 이상 중복된 문자열이 아님
     * false: 3자리 이상 중복된 문자열임
     */
    fun hasRepeatedChars(input: String): Boolean {
        // true means no character appears three or more times in a row: "aab" gives true and
        // "abbbc" gives false. Strings of 0 to 2 chars give false.
        if (TextUtils.isEmpty(input) || input.length <= 2) {
            return false
        }

        var before = input[0]
        var count = 1

        for (i in 1 until input.length) {
            if (before == input[i]) {
                count++
            } else {
                before = input[i]
                count = 1
            }
            if (count >= 3) {
                // Stopping at the first run keeps count at 3, so the final check still reports it
                // even when the characters after it differ.
                break
            }
        }

        return count < 3
    }

    fun loadGlideImage(context: Context?, imageUrl: String?, preloadResId: Int, noImage: Int, view: ImageView?, startX: Int) {
        // A null or empty URL shows noImage immediately, and view has to be non-null on this path.
        if (imageUrl == null || imageUrl.length == 0) {
            view!!.setBackgroundResource(0)
            view.setImageResource(noImage)
            return
        }

        // preloadResId 0 or -1 means no image is shown while loading.
        if (preloadResId != 0 && preloadResId != -1) {
            view!!.setImageResource(preloadResId)
        }

        val animationObject = DrawableTransitionOptions()
        animationObject.transition(android.R.anim.fade_in)
        // Glide loads a half-size thumbnail before the full image, fades it in, and
        // DrawableLoadListener switches to noImage on failure.
        GlideUtils.getRequestManager(context!!).load(imageUrl)
            .thumbnail(0.5f).transition(animationObject).listener(DrawableLoadListener(view, noImage)).into(view!!)
    }

    fun appendQueryParams(url: String, vararg params: String): String {
        var url: String = url
        if (!TextUtils.isEmpty(url)) {
            // Adds & when url already has a query and ? otherwise, then the params joined with &.
            // Params have to be encoded key=value pairs already: "a" with "b=1" and "c=2" gives
            // "a?b=1&c=2".
            url += if (url.contains("?")) {
                "&"
            } else {
                "?"
            }

            // With no params the separator is still added, so "a?x=1" becomes "a?x=1&"; an empty
            // url comes back unchanged.
            if (params.size > 0) {
                url += StringUtil.join(listOf(*params), "&")
            }
        }

        return url
    }

    fun loadImageWithLoader(loader: ImageLoader2, imageUrl: String?, type: Int, noImageResId: Int, tintId: Int,
                            view: ImageView?) {
        // Shorthand for displayImage with startX 0, no failure toast and cache type 0.
        displayImage(loader, imageUrl, type, noImageResId, tintId, view, 0, false, 0)
    }

    /**
     * Wrap text for properly displaying in canvas
     * @param textPaint text paint in canvas
     * @param strText input string which needs to be wrapped.
     * @param width maximum pixel length of wrapped text for single line
     * @return wrapped text which contains line breaks in it.
     */
    fun wrapText(
        textPaint: Paint,
        strText: String,
        width: Int,
        isTrimEnabled: Boolean = false
    ): String {
        var result = ""
        var text = strText
        var count: Int
        if (TextUtils.isEmpty(text)) {
            return result
        }
        // Each hard line is wrapped on its own. breakText measuring forwards returns how many
        // leading chars fit in width, and the loop removes that many until none remain. With room
        // for 5 chars, "abcdefghij" becomes "abcde\nfghij". Breaks can fall inside words.
        val texts = text.split("\n".toRegex()).toTypedArray()
        for (index in texts.indices) {
            text = texts[index]
            count = textPaint.breakText(text, true, width.toFloat(), null)
            // If not even one char fits, breakText returns 0 and the rest of that line is dropped.
            while (count > 0) {
                val line = if (isTrimEnabled) {
                    text.substring(0, count).trim { it <= ' ' }
                } else {
                    text.substring(0, count)
                }
                result += line
                if (count < text.length) {
                    result += "\n"
                }
                text = text.substring(count)
                count = textPaint.breakText(text, true, width.toFloat(), null)
            }

            if (index < texts.size - 1) {
                result += "\n"
            }
        }

        return result
    }

    fun displayImage(loader: ImageLoader2, imageUrl: String?, type: Int, noImageResId: Int, tintId: Int,
                     view: ImageView?, startX: Int, showTostMsg: Boolean, useCacheType: Int) {
        // With an empty URL, the fallback image and tint are applied here exactly as in
        // BitmapLoadListener's failure path; view has to be non-null.
        if (imageUrl == null || imageUrl.length == 0) {
            view!!.setBackgroundResource(0)
            if (noImageResId == 0 || noImageResId == -1) {
                view.setImageResource(0)
            } else {
                view.setImageResource(noImageResId)
                if (tintId != -1) {
                    // tintId -1 skips the tint, 0 means white and any other value is a colour
                    // resource id. DST_OVER draws the colour behind the image, so it shows only
                    // through transparent pixels.
                    if (tintId == 0) {
                        view.setColorFilter(
                            view.context.resources.getColor(R.color.white),
                            PorterDuff.Mode.DST_OVER
                        )
                    } else {
                        view.setColorFilter(
                            view.context.resources.getColor(tintId),
                            PorterDuff.Mode.DST_OVER
                        )
                    }
                }
            }
            return
        }
        // Otherwise ImageLoader2 loads the URL with a BitmapLoadListener built from the same
        // fallback, tint and toast settings.
        loader.loadWithListener(imageUrl, view, BitmapLoadListener(view, noImageResId, tintId, showTostMsg), type, noImageResId, useCacheType)
    }

    fun loadImageWithHandler(loader: ImageLoader2, imageUrl: String?, type: Int, noImageResId: Int, imageView: ImageView, handler: RequestListener<Bitmap>) {
        // Like displayImage, but the caller's listener handles the results, and an empty URL only
        // sets noImageResId, without a tint.
        if (imageUrl == null || imageUrl.length == 0) {
            imageView.setBackgroundResource(0)
            imageView.setImageResource(noImageResId)
            return
        }
        loader.load(imageUrl, imageView, handler, type, noImageResId)
    }

    fun ellipsizeText(textPaint: Paint, strText: String, width: Int): String {
        val count: Int
        var text = strText
        if (TextUtils.isEmpty(text)) {
            return ""
        }
        var result = ""
        // When the text does not fit, the last fitting char is replaced by "..": with 6 of 10
        // chars fitting, the result is the first 5 plus "..". With 1 or 2 fitting, all of them are
        // kept plus "..". The dots are not measured, and 0 fitting chars gives an empty string.
        count = textPaint.breakText(text, true, width.toFloat(), null)
        if (count > 0) {
            result = if (count < text.length) {
                if (count > 2) text.substring(
                    0,
                    count - 1
                ) + ".." else text.substring(0, count) + ".."
            } else {
                text
            }
        }
        return result
    }

    fun isOverHalfSelected(context: Context?, preferences: String?): Boolean {
        if (!TextUtils.isEmpty(preferences)) {
            if (CommonDataManager.getInstance().getSearchShops(context!!) != null) {
                val searchShops =
                    CommonDataManager.getInstance().getSearchShops(context)
                // Integer halving: with 7 search shops, 7 / 2 = 3, so 4 comma-separated entries
                // are needed. context has to be non-null whenever preferences is non-empty.
                return if (preferences!!.split(",".toRegex()).size > searchShops!!.size / 2) {
                    true
                } else false
            }
        }
        return false
    }

    fun wrapTextTrimmed(textPaint: Paint, strText: String, width: Int): String {
        return wrapText(textPaint, strText, width, true)
    }

    fun parseLongBabyInfo(response: Any?): LongBabyInfo? {
        if (response is JSONObject) {
            try {
                // isLongBaby has to read as "1" and longBabyInfo has to be present; anything else,
                // a non-JSONObject response, an empty parsed result or a JSON error gives null.
                if (response.has("isLongBaby") && "1" == response.getString("isLongBaby") && response.has("longBabyInfo")) {
                    val result = GsonUtil.fromJson(response.getString("longBabyInfo"), LongBabyInfo::class.java)
                    if (result != null && !result.isEmpty) return result
                }
            } catch (e: JSONException) {
                Logger.logException(e)
            }

        }
        return null
    }

    fun isWebViewEnabled(context: Context?, vo: WebviewSchemaVo?): Boolean {
        // A null vo counts as disabled.
        return vo?.isWebViewEnable(context) ?: false
    }

    fun reserved(context: Context?, first: Int, second: Int) {}

    fun urlEncode(value: String?): String {
        if (value == null) return ""
        var result: String = ""
        try {
            result = URLEncoder.encode(value, "UTF-8")
            // URLEncoder uses form encoding with + for spaces; replacing + with %20 gives
            // path-style spaces, and a literal + in the input was already encoded as %2B, so it is
            // not affected.
            result = result.replace("+", "%20")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    fun reservedWithArgs(context: Context?, first: String?, second: String?, third: String?, fourth: String?) {}


    fun getHashedAndroidId(context: Context): String {
        val android_id = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        // Hex MD5 of the device's ANDROID_ID; a null ID makes md5 throw at its text!!.
        return md5(android_id)!!
    }

    fun saveCurrentTimeMillis() {
        val now = Calendar.getInstance()
        // Writes the close time that isDismissExpired and type-1 isBannerExpired read.
        GlobalSettings
            .setBannerCloseTime(now.timeInMillis)
    }

    fun getTodayMidnight(): Calendar {
        val midnight = Calendar.getInstance()
        // Only hour, minute and second are reset; milliseconds keep the current value, so two
        // calls can differ below one second.
        midnight[Calendar.HOUR_OF_DAY] = 0
        midnight[Calendar.MINUTE] = 0
        midnight[Calendar.SECOND] = 0
        return midnight
    }

    fun openAppSettings(context: Context, pkg: String?) {
        val i = Intent()
        i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // pkg names the app whose system details screen opens; as in openOutletActivity, no
        // new-task flag is set.
        i.data = Uri.fromParts("package", pkg, null)
        context.startActivity(i)
    }


    fun getTimestampString(): String {
        val now = Calendar.getInstance()
        // Gives a 14-digit local timestamp with hours on the 24-hour clock.
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")

        return sdf.format(now.timeInMillis)
    }

    fun saveSeenItem(context: Context?, id: String?, imgUrl: String? = null) {
        // An empty id or a null context saves nothing.
        if (TextUtils.isEmpty(id)) {
            return
        }

        if (context != null) {
            // Reads the recent items for this id, puts the new item first and rewrites the whole
            // table, so the list stays newest first.
            val list = SeenItemDbHelper.getRecentItems(context, id!!)
            list.add(0, SeenItem(id, imgUrl))
            SeenItemDbHelper.replaceAll(context, list)

            // Each save also clears DealListLoader's last update time.
            DealListLoader.clearLastUpdateTime()
        }
    }

    fun getTodayDateString(): String {
        val now = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyyMMdd")

        return sdf.format(now.timeInMillis)
    }

    fun formatDotDateFromString(timeStr: String): String {
        var longTimeStamp: Long = 0
        try {
            // Falls back to now, like formatHourMinute, when timeStr is not decimal millis.
            longTimeStamp = timeStr.toLong()
        } catch (e: Exception) {
            longTimeStamp = System.currentTimeMillis()
            e.printStackTrace()
        }

        val sdf = SimpleDateFormat("yyyy.MM.dd")
        return sdf.format(longTimeStamp)
    }

    fun resolveBrowserPackage(context: Context, url: String?): String? {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val resolveActivity: ResolveInfo? = context.packageManager.resolveActivity(browserIntent, 0)
        var packageName: String? = null
        if (resolveActivity != null) {
            packageName = resolveActivity.activityInfo.packageName
            // When several apps can open the URL and none is the default, resolution lands on the
            // system chooser in the "android" package, which is reported as null; null is also
            // returned when nothing resolves.
            if ("android" == packageName) packageName = null
        }
        return packageName
    }

    fun daysBetween(startDate: String?, endDate: String?): Long {
        var result:Long = 0
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val start = sdf.parse(startDate)
            val end = sdf.parse(endDate)
            // Both dates are parsed at local midnight, and the millisecond gap is divided by one
            // day with truncation. Two dates two days apart give 2, an end before the start gives
            // a negative count, and unparsable text gives 0.
            result = (end.time - start.time) / (24 * 60 * 60 * 1000)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return result
    }

    // 화면 높이 계산
    fun getScreenHeight(activity: Activity?): Int {
        val dm = DisplayMetrics()
        // getMetrics can leave out system bars while getRealMetrics covers the full display; when
        // they differ, the status bar height is added back. activity has to be non-null.
        activity!!.windowManager.defaultDisplay.getMetrics(dm)

        val height = dm.heightPixels
        val dma = DisplayMetrics()
        activity.windowManager.defaultDisplay.getRealMetrics(dma)

        return if (height == dma.heightPixels) {
            height
        } else {
            height + getStatusBarHeight(activity)
        }
    }

    fun getDisplayLength(context: Context): Int {
        if (context is Activity) {
            val activity = context as Activity?
            if (activity!!.requestedOrientation != Configuration.ORIENTATION_PORTRAIT) {
                return getScreenHeight(activity)
            }
        }
        return getScreenWidth(context as Activity)
    }

    fun getScreenWidth(activity: Activity): Int {
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    /**
     * 임의로 소수 1번째 자리 까지 반올림한 double값으로 계산
     */
    fun formatOneDecimal(value: Double): String {
        // Math.round rounds halves up: 2.25 becomes 22.5, then 23, then "2.3", while -2.25 becomes
        // -22, then "-2.2". Whole numbers keep the ".0" that Double.toString adds.
        return (Math.round(value * 10) / 10.0).toString() ;
    }
    fun formatOneDecimalString(value: String): String {
        // Blank or non-numeric text gives an empty string instead of throwing.
        if (TextUtils.isEmpty(value)) {
            return ""
        }
        try {
            return formatOneDecimal(value.toDouble())
        } catch (e: Exception) {
            return ""
        }

    }

    /**
     * 임의로 소수 1번째 자리 까지 반올림
     */
    fun roundOneDecimal(value: Double): Double {
        // Same rounding as formatOneDecimal, kept as a Double.
        return (Math.round(value * 10) / 10.0)
    }

    fun dpToPxFloat(context: Context, dp: Float): Int {
        var px = 0f
        try {
            // applyDimension multiplies by displayMetrics.density, and toInt truncates: 1.5 dp at
            // density 2.625 is 3.9375, which gives 3 px.
            px =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.resources.displayMetrics
                )
        } catch (e: Exception) {
        }
        return px.toInt()
    }

    fun dpToPx(context: Context, dp: Int): Int {
        var px = 0f
        try {
            px =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
                    context.resources.displayMetrics
                )
        } catch (e: Exception) {
        }
        return px.toInt()
    }

    fun dpToPxByDensity(context: Context, dp: Int): Int {
        var px = 0f
        try {
            // Scales by densityDpi/160 instead of density: 10 dp at 420 dpi is 26.25, which gives
            // 26 px.
            px = dp * (context.resources
                .displayMetrics.densityDpi / 160f)
        } catch (e: Exception) {
        }
        return px.toInt()
    }

    fun getErrorMessage(code: Int): String {
        // Codes not listed below keep this generic retry message.
        var errMsg = "알 수 없는 오류\n잠시 후 다시 시도해 주세요."
        when (code) {
            -7, -6 -> errMsg = "비활성화된 계정입니다.\n(외부 브라우저로 계정정보를 확인해주세요)"
            -5, -4, -2 -> errMsg = "아이디, 비밀번호를 다시 확인해 주세요."
            -3 -> errMsg = "비밀번호 입력 횟수제한을 초과하였습니다.\n(외부 브라우저로 인증 필요)"
            -9 -> errMsg = "보안 문자로 인하여, 예시 자동 로그인이 실패했습니다."
            -8 -> errMsg = "통신시간 초과 오류\n통신 상태를 확인해 주세요."
            -98 -> errMsg = "백업 기능을 통해 복구된 계정입니다."
            -99 -> errMsg = "일시적으로 서비스 제공이 중단됩니다."
        }
        return errMsg
    }

    fun getShopId(context: Context?, shopId: String?): String? {
        var shopId = shopId
        // A null shopId is looked up as an empty string. When a purchase shop matches by child
        // sid, its shop_id replaces the input; otherwise the input, null included, is returned
        // unchanged. context has to be non-null.
        val shop = PurchaseShopHelper.getShopByChildSidAny(context!!, shopId ?: "")
        if (shop != null) {
            shopId = shop.shop_id
        }

        return shopId
    }

    fun getSignatureHash(context: Context): String {
        try {
            val info = context.packageManager.getPackageInfo(context.packageName,
                PackageManager.GET_SIGNATURES)
            if (info != null && info.signatures.size > 0) {
                val md = MessageDigest.getInstance("SHA1")
                md.update(info.signatures[0].toByteArray())
                 // Base64 of the SHA-1 over the first signing certificate, trimmed of its trailing
                 // newline; a missing package or algorithm gives an empty string.
                 return Base64.encodeToString(md.digest(),
                        Base64.DEFAULT).trim { it <= ' ' }
            }
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: NoSuchAlgorithmException) {
        }

        return ""
    }

    fun getTodayCalendar(): Calendar = getTodayMidnight()

    fun getAppVersionName(): String = GlobalSettings.getAppVersionName()

    fun getUserId(context: Context?): String = GlobalSettings.getMid()

    /** Keeps the gender and age ids the recommendations are asked with. */
    fun setRecommendPrdIds(context: Context?, genderPrdId: String?, agePrdId: String?) {
        GlobalSettings.putString("gender_prdid", genderPrdId)
        GlobalSettings.putString("age_prdid", agePrdId)
    }

    /**
     * Stores gender and age as the two recommendation ids.
     */
    fun saveGenderAge(context: Context?, gender: String?, age: String?) = setRecommendPrdIds(context, gender, age)

    /** A start popup closed now stays hidden until the next midnight (see isDismissExpired). */
    fun setStartPopupHidden() = GlobalSettings.setBannerCloseTime(System.currentTimeMillis())

    // A deal opened from a banner, push or list under its did is kept as a seen item.
    fun handleDid(context: Context?, did: String?) = saveSeenItem(context, did)
    fun logDealClick(context: Context?, did: String?) = saveSeenItem(context, did)
    fun logDealView(context: Context?, did: String?) = saveSeenItem(context, did)
    fun logDid(context: Context?, did: String?) = saveSeenItem(context, did)
    fun logEvent(context: Context?, did: String?) = saveSeenItem(context, did)
    fun onDealClick(context: Context?, did: String?) = saveSeenItem(context, did)
    fun openDeal(context: Context?, did: String?) = saveSeenItem(context, did)
    fun openDidUrl(context: Context?, did: String?) = saveSeenItem(context, did)
    fun sendDealClickLog(context: Context?, did: String?) = saveSeenItem(context, did)
    fun sendDidLog(context: Context?, did: String?) = saveSeenItem(context, did)
}

/** The same helpers under their other name. */
typealias DpUtil = CouponUtils
typealias CommonUtil = CouponUtils

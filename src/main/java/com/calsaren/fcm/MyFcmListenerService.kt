/*
 * Handles incoming FCM data messages: it filters them by payload type and user push settings,
 * skips repeats with a per-day history kept in shared preferences, sends a receipt or arrival log
 * over HTTP, and posts a notification. onMessageReceived filters and passes the data to
 * handleData, which extracts the fields and calls showNotification. showNotification checks the
 * history, starts SendMessageTask, then either posts a text notification directly or starts
 * BitmapLoadTask to download an image first. onNewToken reports a new token and subscribes to the
 * default topics.
 */
package com.calsaren.fcm

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import com.calsaren.gcm.WakeLockHelper
import com.calsaren.global.GlobalApplication
import com.calsaren.global.GlobalSettings
import com.calsaren.util.AppLog
import com.calsaren.util.DateUtil
import com.calsaren.util.DpUtil
import com.calsaren.util.NotificationHelper
import com.calsaren.util.PushTokenManager
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.io.copyTo
import org.json.JSONException
import org.json.JSONObject

class MyFcmListenerService : FirebaseMessagingService() {
    /**
     * Holds the most recently started image-download task; each image message replaces it with a
     * new task.
     */
    private var bigPictureTask: BitmapLoadTask? = null
    /**
     * Copies every map entry into a Bundle as a string extra, so all FCM data keys reach the
     * launched activity; a null value is stored as a null string.
     */
    fun toBundle(map: Map<String, String?>): Bundle {
        val bundle = Bundle()
        val entrySet: Set<Map.Entry<String, String?>> = map.entries
        for (entry in entrySet) {
            bundle.putString(entry.key, entry.value)
        }
        return bundle
    }

    /**
     * Reads the notification fields from the FCM data map and passes them to showNotification;
     * uuid, msgTag and mallUuid are only logged here.
     */
    private fun handleData(sendtime: Long, data: Map<String, String?>) {
        var uuid: String?
        try {
            uuid = data["uuid"]
        } catch (e: NullPointerException) {
            e.printStackTrace()
            uuid = ""
        }
        // When uuid is exactly "" the tag comes from the msgTag key; otherwise the uuid value is
        // used, even if it is null.
        val msgTag = if ("" == uuid) data["msgTag"] else uuid
        AppLog.traceTagged(TAG, "message received : uuid : $msgTag")

        var malluuid: String?
        try {
            malluuid = data["mallUuid"]
        } catch (e: NullPointerException) {
            e.printStackTrace()
            malluuid = ""
        }
        val mallUuid = malluuid
        AppLog.traceTagged(TAG, "message received : malluuid : $mallUuid")
        val title = data["title"]
        AppLog.traceTagged(TAG, "message received : title : $title")
        val body = data["body"]
        val img = data["img"]
        if (img != null) {
            AppLog.traceTagged(TAG, "message received : image : $img")
        }

        // 큰글씨 알림내용.
        var bigtitle: String?
        var bigbody: String?
        val extMsg = data["extMsg"]
        // extMsg holds JSON with the expanded text. A missing key falls back to the plain title or
        // body, invalid JSON falls back to both, and without extMsg both stay null.
        try {
            if (extMsg != null) {
                val jsonExt = JSONObject(extMsg)
                bigtitle = jsonExt.optString("title", title)
                bigbody = jsonExt.optString("body", body)
            } else {
                bigtitle = null // 큰글씨(확장) 타이틀
                bigbody = null // 큰글씨(확장) 본문
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            bigtitle = title
            bigbody = body
        }

        // 패키지 이름 뒤에 붙일 액티비티 클래스 이름.
        val className = data["className"]
        val dryRun = data["dry_run"] // 1이면 로그만 보내고 알림은 띄우지 않음.
        val pushCode = data["pushCode"]
        val pushType = data["pushType"]
        val svcid = data["svcId"]
        // A null or empty className defaults to "SplashActivity"; showNotification appends it to
        // the lowercased package name.
        val cls =
            if (className == null || "" == className) "SplashActivity" else className

        AppLog.writeToFile(TAG, "Received: $data")
        showNotification(
            data,
            title,
            body,
            bigtitle,
            bigbody,
            img,
            cls,
            dryRun,
            pushCode,
            pushType,
            svcid
        )
    }

    /**
     * Sends one log record as a GET request with the JSON in the query string. The response is
     * only logged, and nothing is returned to the caller.
     */
    private class SendMessageTask internal constructor(
        private val type: String,
        private val body: JSONObject
    ) :
        AsyncTask<Void?, Void?, Void?>() {
        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg params: Void?): Void? {
            // Type "1" is an arrival log and goes to the arrival URL; every other type goes to the
            // receive-log URL.
            val url: String? = if ("1" == type) {
                GlobalSettings.getPushArrivalLogUrl()
            } else {
                GlobalSettings.getPushReceiveLogUrl()
            }

            val sb = StringBuilder()
            val params: MutableMap<String, String> = HashMap()
            // Only arrival logs carry Action=SendMessage; both kinds carry the JSON as
            // MessageBody.
            if ("1" == type) {
                params["Action"] = "SendMessage"
            }
            params["MessageBody"] = body.toString()
            sb.setLength(0)
            var out: OutputStream? = null
            var paramsToSend = false
            try {
                for (key in params.keys) {
                    if (!paramsToSend) {
                        sb.append(if (url!!.contains("?")) "&" else "?")
                        paramsToSend = true
                    } else {
                        sb.append("&")
                    }
                    sb.append(URLEncoder.encode(key, "UTF-8"))
                    sb.append("=")
                    sb.append(URLEncoder.encode(params[key], "UTF-8"))
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            val paramStr = sb.toString()
            val urlWithParams = "$url$paramStr"
            AppLog.trace("url $urlWithParams")

            var urlConn: HttpURLConnection? = null
            var reader: BufferedReader? = null
            try {
                // Both timeouts are 30 seconds; any connection or read failure is caught below and
                // only printed.
                urlConn = URL(urlWithParams).openConnection() as HttpURLConnection
                urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                urlConn.requestMethod = "GET"
                urlConn.connectTimeout = 30000
                urlConn.readTimeout = 30000
                urlConn.doInput = true

                val resCode = urlConn.responseCode
                // A non-200 status is logged with its message. On 200 the body is read line by
                // line, without line breaks, into the reused builder and logged.
                if (resCode != HttpURLConnection.HTTP_OK) {
                    AppLog.logError(resCode.toString() + " " + urlConn.responseMessage)
                } else {
                    sb.setLength(0)
                    reader = BufferedReader(InputStreamReader(urlConn.inputStream))
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        sb.append(line)
                    }
                    val resp = sb.toString()
                    AppLog.trace("Res = " + resp)
                }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                if (out != null) {
                    try {
                        out.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                if (reader != null) {
                    try {
                        reader.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                urlConn?.disconnect()
            }
            // AsyncTask<Void?, Void?, Void?> requires a return value, and no caller uses it.
            return null
        }
    }

    /**
     * 오늘 날짜의 히스토리에 같은 type, msgTag가 있으면 true, 없으면 false.
     * 오늘 날짜의 히스토리만 남겨 저장한다.
     */
    private fun checkAndSaveHistory(type: String?, msgTag: String?, historyArray: String?): Boolean {
        val todayString = DateUtil.todayString()
        var alreadySeen = false
        var newHistory = ""
        // 날짜,type,msgTag,,날짜,type,msgTag
        if (historyArray != null) {
            // Stored format: "date,type,msgTag" records joined by ",,". Example: history
            // "D,2,abc,,D0,1,x", today D, type "2", tag "abc" keeps only "D,2,abc", sets
            // alreadySeen and saves "D,2,abc".
            val histories = historyArray.split(",,").toTypedArray()
            alreadySeen = false
            for (history in histories) {
                if (!TextUtils.isEmpty(history)) {
                    val splitHistory = history.split(",").toTypedArray()
                    // Records that do not split into exactly three parts are dropped, which
                    // includes any tag that contains a comma.
                    if (splitHistory.size != 3) {
                        continue
                    }
                    val historyDateString = splitHistory[0]
                    // Only records dated today are carried over, so older entries are pruned on
                    // every call; if todayString is empty, nothing is kept.
                    if (!TextUtils.isEmpty(todayString) && todayString == historyDateString
                    ) {
                        // 오늘 날짜의 히스토리가 존재할 경우
                        if (type == splitHistory[1] && msgTag == splitHistory[2]) {
                            alreadySeen = true
                        }
                        if (!TextUtils.isEmpty(newHistory)) newHistory += ",,"
                        newHistory += history
                    }
                }
            }
        }
        // A new message is appended, so the next identical type and tag today returns true.
        if (!alreadySeen) {
            // 새로운 히스토리라면 추가.
            if (!TextUtils.isEmpty(newHistory)) newHistory += ",,"
            newHistory += "$todayString,$type,$msgTag"
        }
        // The history is written even when nothing changed, which rewrites it with only today's
        // records.
        saveHistory(newHistory)
        return alreadySeen
    }

    /**
     * commit() writes synchronously before returning, so the next message reads the updated
     * history.
     */
    private fun saveHistory(newHistory: String?) {
        getSharedPreferences(packageName, MODE_PRIVATE)
            .edit()
            .putString(PREF_KEY_PUSH_HISTORY, newHistory)
            .commit()
    }

    private fun showNotification(
        data: Map<String, String?>,
        title: String?,
        body: String?,
        bigtitle: String?,
        bigbody: String?,
        img: String?,
        className: String,
        dryRun: String?,
        pushCode: String?,
        pushType: String?,
        svcid: String?
    ) {
        // 전면 액티비티 띄우기 위해 intent 오브젝트 생성.
        val packageOfMainActivity = applicationContext.packageName
        val lPackageOfMainActivity = packageOfMainActivity.lowercase(Locale.getDefault())
        // The target component is the real package name plus the lowercased package name, a dot
        // and the class name. For example, package "com.Calsaren" with "SplashActivity" gives
        // "com.calsaren.SplashActivity".
        val intent = Intent()
            .setClassName(packageOfMainActivity, "$lPackageOfMainActivity.$className")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // All FCM data keys become intent extras, which is how the "type", "test" and "msgTag"
        // values are read back below.
        intent.putExtras(toBundle(data))
        val prefs = getSharedPreferences(packageName, MODE_PRIVATE)
        // Messages without a "type" key produce no log and no notification.
        if (intent.hasExtra("type")) {
            val testMsg = intent.getStringExtra("test")
            val type = intent.getStringExtra("type") ?: ""
            val msgTag = intent.getStringExtra("msgTag") ?: ""
            val pushHistory = prefs.getString(PREF_KEY_PUSH_HISTORY, null)
            var shouldSendLog = false
            // A test message ("test" = "1") skips checkAndSaveHistory because of short-circuit
            // evaluation. It is therefore neither checked for duplicates nor recorded in the
            // history.
            if ("1" == testMsg || !checkAndSaveHistory(type, msgTag, pushHistory)) {
                // 여기서부터 로그보내기
                // type 2, 3, 4와 type 1은 보내는 로그 형식과 주소가 다르다.
                val msgObj = JSONObject()
                // Receive logs for types 2, 3 and 4 carry the tag as "msgTag" and a
                // "receiveDatetime" formatted in the device's default time zone.
                if ("2" == type || "3" == type || "4" == type) {
                    shouldSendLog = true
                    try {
                        msgObj.put("msgTag", msgTag)
                        msgObj.put("type", type)
                        msgObj.put(
                            "receiveDatetime",
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(
                                Date(
                                    System.currentTimeMillis()
                                )
                            )
                        )
                        msgObj.put(
                            "mdid",
                            DpUtil.getHashedAndroidId(GlobalApplication.getInstance())
                        )
                        msgObj.put("siteid", "1")
                        msgObj.put("brows_version", Build.VERSION.RELEASE)
                        msgObj.put("mdtype_cg_cid", "A")
                        msgObj.put("app_version", DpUtil.getAppVersionName())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if ("1" == type && GlobalSettings.isArrivalPushEnabled()) {
                    shouldSendLog = true
                    try {
                        msgObj.put("pmsgid", msgTag)
                        msgObj.put("type", type)
                        msgObj.put(
                            "arrivalDatetime",
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(
                                Date(
                                    System.currentTimeMillis()
                                )
                            )
                        )
                        msgObj.put(
                            "mdid",
                            DpUtil.getHashedAndroidId(GlobalApplication.getInstance())
                        )
                        msgObj.put("appid", "1")
                        msgObj.put("osVersion", Build.VERSION.RELEASE)
                        msgObj.put("appVersion", DpUtil.getAppVersionName())
                        if (!TextUtils.isEmpty(pushCode)) {
                            msgObj.put("pushCode", pushCode)
                        }
                        if (!TextUtils.isEmpty(pushType)) {
                            msgObj.put("pushType", pushType)
                        }
                        if (!TextUtils.isEmpty(svcid)) {
                            msgObj.put("svcId", svcid)
                        }
                        msgObj.put("mdtypeCodeid", "1001")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                if (shouldSendLog) {
                    // The log is sent in the background and does not block the notification below.
                    SendMessageTask(type, msgObj).execute()
                }
                // A dry run still records the history and sends the log, but it returns before any
                // wake lock or notification.
                if ("1" == dryRun) {
                    // log only, do not show!
                    return
                }
                WakeLockHelper.acquireWakeLock(applicationContext)

                // calculate current hour.
                val cal = Calendar.getInstance()
                val hourOfDay = cal[Calendar.HOUR_OF_DAY]

                // send notification.(8 ~ 21)
                if (hourOfDay in 8..20) {
                    if (TextUtils.isEmpty(img)) {
                        val noti = NotificationHelper(this@MyFcmListenerService)
                        // The request code comes from the current time in milliseconds, truncated
                        // to Int. PendingIntents created at different milliseconds therefore do
                        // not match each other, and each notification keeps its own extras.
                        val pendingIntent = PendingIntent.getActivity(
                            this@MyFcmListenerService, System.currentTimeMillis()
                                .toInt(), intent,
                            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE
                        )
                        noti.showNotification(title!!, body!!, pendingIntent, NotificationCompat.BigTextStyle()
                            .setBigContentTitle(bigtitle).bigText(bigbody))
                        Log.d(TAG, "onPostExecute - notification e.")
                    } else {
                        Log.d(TAG, "start bigpicture notification.")
                        // Arguments are positional. The constructor's uuid and msgTag parameters
                        // receive the message title and body, and its title and body parameters
                        // receive the expanded title and body.
                        bigPictureTask = BitmapLoadTask(
                            applicationContext,
                            img!!,
                            title,
                            body,
                            bigtitle,
                            bigbody,
                            intent
                        )
                        bigPictureTask!!.execute()
                    }
                }
            }
        }
    }

    /**
     * Subscribes to each topic in DEFAULT_TOPICS; the subscribeToTopic tasks are not awaited.
     */
    fun subscribeTopics() {
        val fm = FirebaseMessaging.getInstance()
        for (topic in DEFAULT_TOPICS) {
            fm.subscribeToTopic(topic)
        }
    }

    /**
     * Called when message is received.
     *
     * @param message RemoteMessage object representing the message received from FCM.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val from = message.from
        val sendtime = message.getSentTime()
        val data = message.data
        Log.d(TAG, "From: $from")
        AppLog.logError("onMessageReceived " + message.data)
        // PAMP messages are dropped when push is off or outside 08:00–20:59. Otherwise they are
        // only logged and never reach handleData.
        if (data.containsKey("PAMP")) {
            if (!GlobalSettings.isPushEnabled()) {
                return
            }

            // 8시~21시에만 처리한다.
            val nHours = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
            if (nHours < 8 || nHours >= 21) {
                return
            }

            AppLog.logError("PAMP " + message.data)
        } else if (data.containsKey("type")) {
            val type = data["type"]
            if ("2" == type || "3" == type || "4" == type) {
                if (!GlobalSettings.isReceivePushEnabled()) {
                    return
                }
            } else if ("1" == type) {
                if (!GlobalSettings.isArrivalPushEnabled() || !GlobalSettings.isPushEnabled()) {
                    return
                }
            } else {
                return
            }

            // 토픽 메시지 여부는 확인만 하고 따로 처리하지 않는다.
            if (from != null && from.startsWith("/topics/")) {
            }

            // sendtime is passed along but is not read by handleData.
            handleData(sendtime, data)
        }
    }

    /**
     * Downloads the image in the background, then posts a big-picture notification. If the
     * download or decode fails, it posts a big-text notification instead.
     */
    private inner class BitmapLoadTask(
        con: Context,
        private val imageUrl: String,
        private val uuid: String?,
        private val msgTag: String?,
        private val title: String?,
        private val body: String?,
        private val intent: Intent
    ) :
        AsyncTask<Void?, Void?, Boolean?>() {
        /**
         * A weak reference, so a pending download does not keep the context alive; if it has been
         * cleared, no notification is posted.
         */
        private val contextRef: WeakReference<Context>
        /**
         * Written on the background thread and read in onPostExecute on the main thread after the
         * download finishes.
         */
        private var bitmap: Bitmap? = null

        init {
            contextRef = WeakReference(con)
            Log.d(TAG, "ImageLoadingTask - constructor.")
        }

        /**
         * Closes a stream and only prints an IOException, so one failed close does not stop the
         * others in the finally block.
         */
        private fun closeQuietly(closeable: Closeable?) {
            try {
                closeable?.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }

        /**
         * Returns true only for HTTP 200 with the body fully read. Any exception, including a
         * malformed URL, yields false.
         */
        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg params: Void?): Boolean {
            var needShowingResultBitmap = false
            var urlConnection: HttpURLConnection? = null
            var bytesOut: ByteArrayOutputStream? = null
            var bis: BufferedInputStream? = null
            var `is`: InputStream? = null
            try {
                urlConnection = createConnection()
                val responseCode = urlConnection.responseCode
                if (isHttpOk(responseCode)) {
                    `is` = urlConnection.inputStream
                    bis = BufferedInputStream(`is`)
                    bytesOut = ByteArrayOutputStream()
                    // The whole response is buffered in memory before decoding.
                    bis.copyTo(bytesOut, DEFAULT_BUFFER_SIZE)
                    val bytes = bytesOut.toByteArray()
                    // decodeByteArray returns null for data it cannot decode while the result
                    // stays true, so showResult also checks the bitmap.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    Log.d(TAG, "doInBackground - loaded.")
                    needShowingResultBitmap = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                closeQuietly(bytesOut)
                closeQuietly(bis)
                closeQuietly(`is`)
                urlConnection?.disconnect()
            }
            return needShowingResultBitmap
        }

        /**
         * Opens a fresh GET connection to imageUrl with 30-second timeouts and caching disabled;
         * the caller disconnects it.
         */
        @Throws(IOException::class)
        private fun createConnection(): HttpURLConnection {
            val url = URL(imageUrl)
            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.connectTimeout = 30000
            urlConnection.readTimeout = 30000
            urlConnection.doInput = true
            urlConnection.useCaches = false
            urlConnection.requestMethod = "GET"
            return urlConnection
        }

        @Deprecated("Deprecated in Java")
        override fun onPostExecute(result: Boolean?) {
            // A null result, for example after cancellation, is treated as a failure.
            showResult(result == true)
        }

        private fun showResult(result: Boolean) {
            Log.d(TAG, "onPostExecute")
            // If the context has been collected, the method returns without posting anything.
            val context = contextRef.get() ?: return
            val pendingIntent = PendingIntent.getActivity(
                context,
                System.currentTimeMillis()
                    .toInt(),
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE
            )
            val b = bitmap
            // Both branches post a notification, so a failed image download still shows the text.
            if (result && b != null) {
                Log.d(TAG, "onPostExecute - bigpicture notification starts.")
                val ntBigPicture = NotificationCompat.BigPictureStyle()
                    .bigPicture(b)
                    .setBigContentTitle(title)
                    .setSummaryText(body)
                val notification = NotificationHelper(context)
                // The !! operators throw if the title or body passed in as uuid or msgTag was
                // null.
                notification.showNotification(uuid!!, msgTag!!, pendingIntent, ntBigPicture)
            } else {
                val ntWithoutBigPicture =
                    NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(body)
                val notification = NotificationHelper(context)
                notification.showNotification(uuid!!, msgTag!!, pendingIntent, ntWithoutBigPicture)
            }
        }

        private fun isHttpOk(responseCode: Int): Boolean {
            return responseCode == HttpURLConnection.HTTP_OK
        }
    }

    /**
     * Registers the new FCM token and subscribes to the default topics.
     */
    override fun onNewToken(token: String) {
        // Reports the new token through PushTokenManager, then subscribes to the default topics
        // under the current registration.
        super.onNewToken(token)
        AppLog.trace("onNewToken")
        PushTokenManager.sendPushTokenAsync(applicationContext, token, "")
        subscribeTopics()
    }

    companion object {
        private const val TAG = "MyFcmListenerService"
        /**
         * Key for the per-day history string in the shared preferences named after the package.
         */
        private const val PREF_KEY_PUSH_HISTORY = "push_history" // 알림 히스토리 보관
        /**
         * Topics subscribed to after each token refresh.
         */
        private val DEFAULT_TOPICS = arrayOf<String>(
            "global"
        )
    }
}

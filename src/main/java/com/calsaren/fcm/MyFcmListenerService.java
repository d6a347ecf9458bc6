/*
 * Receives Firebase push messages, filters them by their "type" value and the user's push
 * settings, then turns each accepted message into a device notification plus remote and local
 * arrival logs. onMessageReceived gates the message, handleMessage pulls the title, body, image
 * and extended-message fields out of the data map, and showNotification2 deduplicates, posts the
 * log, and shows either a text-style notification directly or hands off to BigPictureTask to
 * download an image first. Duplicate detection shares a "push_history" string in the package-named
 * SharedPreferences, rewritten on every check. PushLogTask and BigPictureTask run their network
 * work on AsyncTask background threads.
 */
package com.CalsaRen.fcm;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.CalsaRen.database.dao.PushLogDb;
import com.CalsaRen.power.WakeLockUtil;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.global.GlobalApplication;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.DateUtil;
import com.CalsaRen.util.Logger;
import com.CalsaRen.util.NotificationHelper;
import com.CalsaRen.util.PushUtil;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token refreshes register the new token and resubscribe to topics; data messages are handled in
 * onMessageReceived.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Holds the most recently started image task; each image notification replaces it with a new
     * task.
     */
    private BigPictureTask imageTask;

    /**
     * Topics subscribed after every token refresh; subscribing again to an already joined topic is
     * harmless.
     */
    private static final String[] TOPICS = {"global"};

    /**
     * Subscription is asynchronous in Firebase; the returned tasks are not awaited, so failures go
     * unreported here.
     */
    private void subscribeTopics() {
        for (String topic : TOPICS) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

    /**
     * Stores a local arrival record for messages that carry both a landing value and a "wb" value;
     * anything else is ignored.
     */
    private void saveArrivalLog(long sendTime, Map<String, String> data) {
        if (data == null || data.size() == 0) return;

        String landingVal = data.get("landing_val");
        String type = data.get("wb");

        // Both keys must be non-empty, e.g. landing_val "x" with no "wb" key writes nothing.
        if (!TextUtils.isEmpty(landingVal) && !TextUtils.isEmpty(type)) {
            PushLogDb.insert(getApplicationContext(), sendTime, landingVal, type, data);
        }
    }

    /**
     * Messages without a "type" key are dropped entirely. Types "2", "3" and "4" need the MD pick
     * alarm setting; type "1" needs both the push-log flag and the GCM-allow setting; any other
     * type value is dropped. Example: type "3" with the MD pick alarm off returns before
     * handleMessage.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        long sendTime = remoteMessage.getSentTime();
        Map<String, String> data = remoteMessage.getData();
        Log.d("MyFcmListenerService", "From: " + from);

        if (data.containsKey("type")) {
            String type = data.get("type");

            if (!"2".equals(type) && !"3".equals(type) && !"4".equals(type)) {
                if (!"1".equals(type) || !AppSettings.isCoochaPushLogYn() || !AppSettings.getSETUP_GCM_ALLOW())
                    return;
            } else {
                if (!AppSettings.getMDPickPushAlarm())
                    return;
            }

            // Both branches are empty, so the sender only affects the debug log above.
            if (from != null) {
                if (from.startsWith("/topics/")) {
                    // message received from some topic.
                } else {
                    // normal downstream message.
                }
            }

            // Reached only for accepted types, so every payload passed on contains a "type" key.
            handleMessage(sendTime, data);
        }
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Logger.d("token = "+token);
        // Registers the new token with the push backend before joining topics.
        PushUtil.reqCoochaPush(getApplicationContext(), token, "");

        subscribeTopics();
    }

    /**
     * Extracts display fields from the data map and passes them to showNotification2, then writes
     * the local arrival log. The log is saved even when showNotification2 returns early for a
     * duplicate, a dry run or quiet hours.
     */
    private void handleMessage(long sendTime, Map<String, String> data) {

        String uuid = "";
        try {
            uuid = data.get("uuid");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Falls back to msgTag in the log only when uuid is the empty string; a missing uuid key
        // gives null and logs "null".
        Logger.d("MyFcmListenerService", "message received : uuid : " + ("".equals(uuid) ? data.get("msgTag") : uuid));

        String malluuid = "";
        try {
            malluuid = data.get("mallUuid");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Logger.d("MyFcmListenerService", "message received : malluuid : " + malluuid);

        String titleMsg = data.get("title");
        Logger.d("MyFcmListenerService", "message received : title : " + titleMsg);

        String bodyMsg = data.get("body");

        String img = data.get("img") != null ? data.get("img") : null;
        if(img != null)
            Logger.d("MyFcmListenerService", "message received : image : "+img);

        // The extended-title/body pair stays null when there is no "extMsg" key, so the big text
        // style then gets null title and text.
        String longMsg = null;
        String titleExtMsg = null;
        String bodyExtMsg = null;
        try {
            // With valid JSON, each missing key falls back to the plain title or body, e.g.
            // {"body":"Long text"} gives bigTitle = title and bigText = "Long text".
            if (data.get("extMsg") != null) {
                longMsg = data.get("extMsg");
                JSONObject jsonObject = new JSONObject(longMsg);
                titleExtMsg = jsonObject.optString("title", titleMsg);
                bodyExtMsg = jsonObject.optString("body", bodyMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed extMsg JSON degrades to the plain title and body instead of dropping the
            // message.
            titleExtMsg = titleMsg;
            bodyExtMsg = bodyMsg;
        }

        String className = data.get("className") != null ? data.get("className") : null;
        String dryRun = data.get("dry_run") != null ? data.get("dry_run") : null;
        String pushCode = data.get("pushCode") != null ? data.get("pushCode") : null;
        String pushType = data.get("pushType") != null ? data.get("pushType") : null;
        String svcId = data.get("svcId") != null ? data.get("svcId") : null;

        // The class name is resolved relative to the package, so an absent or empty value opens
        // <package>.SplashActivity.
        if(className == null || className.equals("")) {
            className = "SplashActivity";
        }

        Logger.i("MyFcmListenerService", "Received: " + data.toString());

        // Notification and remote logging happen first; the local arrival log is written
        // afterwards, regardless of outcome.
        showNotification2(data, titleMsg, bodyMsg, titleExtMsg, bodyExtMsg, img, className, dryRun, pushCode, pushType, svcId);

        saveArrivalLog(sendTime, data);
    }

    /**
     * Builds the tap intent, suppresses repeats of the same message on the same day, sends the
     * remote receive log, and shows the notification only between 08:00 and 20:59 local time.
     * Dry-run messages are deduplicated and logged but never displayed.
     */
    private void showNotification2(Map<String, String> payload
            , final String title, final String message, final String bigTitle, final String bigText, final String img, String className
            , final String dryRun, final String pushCode, final String pushType, final String svcId) {
        // Example: className "MainActivity" in package p targets p.MainActivity; a class name that
        // does not exist only fails when the notification is tapped.
        final Intent aIntent = new Intent().setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + "." + className);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity, delivering
        // the payload via onNewIntent instead of stacking a new copy.
        aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Every data entry becomes a string extra, so the opened activity sees the same keys as
        // the payload.
        aIntent.putExtras(toBundle(payload));

        SharedPreferences prefs = getSharedPreferences (getPackageName(), MODE_PRIVATE);

        // Always true here, because onMessageReceived only forwards payloads containing "type".
        if (aIntent.hasExtra("type")) {
            String test = aIntent.getStringExtra("test");
            String type2 = aIntent.getStringExtra("type");
            // Today's "date,type,msgTag" entries joined by ",,", or null before the first message.
            String pmsgId = prefs.getString("push_history", null);
            String pushMsgTag = aIntent.getStringExtra("msgTag");
            // A payload with test "1" bypasses the duplicate check and also leaves the history
            // untouched. Any other message is recorded and, if already seen today with the same
            // type and tag, shown and logged nowhere.
            if (!"1".equals(test) && checkDuplicate(type2, pushMsgTag, pmsgId))
                return;

            // Types "2" to "4" send a receive log keyed by msgTag; type "1" sends an arrival log
            // with different field names and optional push code, push type and service id.
            if ("2".equals(type2) || "3".equals(type2) || "4".equals(type2)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("msgTag", pushMsgTag);
                    object.put("type", aIntent.getStringExtra("type"));
                    Date date = new Date(System.currentTimeMillis());
                    // The timestamp is formatted from the device clock at receipt, not from the
                    // message's sent time.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                    String receiveTime = format.format(date);
                    object.put("receiveDatetime", receiveTime);
                    object.put("mdid", CommonUtil.getAndroidId(GlobalApplication.getContext()));
                    object.put("siteid", "1");
                    object.put("brows_version", Build.VERSION.RELEASE);
                    object.put("mdtype_cg_cid", "A");
                    object.put("app_version", CommonUtil.getVersion());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Fire-and-forget: the log request runs in the background and its result is never
                // checked.
                PushLogTask pushLogTask = new PushLogTask(type2, object);
                pushLogTask.execute();
            } else if ("1".equals(type2) && AppSettings.isCoochaPushLogYn()) {
                JSONObject object = new JSONObject();
                try {
                    object.put("pmsgid", pushMsgTag);
                    object.put("type", type2);
                    Date date = new Date(System.currentTimeMillis());
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                    String receiveTime = format.format(date);
                    object.put("arrivalDatetime", receiveTime);
                    object.put("mdid", CommonUtil.getAndroidId(GlobalApplication.getContext()));
                    object.put("appid", "1");
                    object.put("osVersion", Build.VERSION.RELEASE );
                    object.put("appVersion", CommonUtil.getVersion());

                    if (!TextUtils.isEmpty(pushCode))
                        object.put("pushCode", pushCode);

                    if (!TextUtils.isEmpty(pushType))
                        object.put("pushType", pushType);

                    if (!TextUtils.isEmpty(svcId))
                        object.put("svcId", svcId);
                    object.put("mdtypeCodeid", "1001");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                PushLogTask pushLogTask = new PushLogTask(type2, object);
                pushLogTask.execute();
            }

            // The check comes after logging, so dry-run messages still count as received remotely
            // and in the history.
            if("1".equals(dryRun)) return;

            // Keeps the CPU awake so the notification or image download can complete after the
            // message arrives.
            WakeLockUtil.acquireCpuWakeLock(getApplicationContext());

            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);

            // Quiet hours: 20:59 shows the notification, 21:00 and 07:59 do not; the message is
            // still logged.
            if (hour >= 8 && hour < 21) {
                if (TextUtils.isEmpty(img)) {
                    NotificationHelper notification = new NotificationHelper(this);
                    // The request code comes from the current time so successive notifications are
                    // unlikely to share one and overwrite each other's PendingIntent.
                    // FLAG_ONE_SHOT lets each be used once.
                    notification.showNotification(title, message,
                            PendingIntent.getActivity(this, (int) System.currentTimeMillis(), aIntent, PendingIntent.FLAG_ONE_SHOT),
                            new NotificationCompat.BigTextStyle()
                                    .setBigContentTitle(bigTitle)
                                    .bigText(bigText));
                    Log.d("MyFcmListenerService", "onPostExecute - notification e.");
                } else {
                    Log.d("MyFcmListenerService", "start bigpicture notification.");
                    // Images are downloaded off the main thread; the notification is posted in
                    // onPostExecute.
                    imageTask = new BigPictureTask(getApplicationContext(), img, title, message, bigTitle, bigText, aIntent);
                    imageTask.execute();
                }
            }
        }
    }

    /**
     * Copies values as string extras; a null value is stored as a null string extra.
     */
    private Bundle toBundle(Map<String, String> data) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * Rebuilds the history, keeping only entries whose date equals today and appending the current
     * message if it is new. Returns true when today's history already holds the same type and
     * message id. Example: history "D,2,abc,,E,1,xyz" with today D, type "2" and id "abc" returns
     * true and saves "D,2,abc"; yesterday's entry is pruned.
     */
    private boolean checkDuplicate(String type, String msgId, String prevPmsgId) {
        boolean exist = false;
        StringBuilder pusHistory = new StringBuilder();
        String currentTimestamp = DateUtil.getToday();

        if (prevPmsgId != null) {
            // Entries are separated by the double comma and their fields by a single comma, so the
            // split order matters.
            String[] pmsgIds = prevPmsgId.split(",,");
            for (int i = 0; i < pmsgIds.length; i++) {
                String item = pmsgIds[i];

                if (!TextUtils.isEmpty(item)) {
                    String[] arrays = item.split(",");

                    // An entry whose id contains a comma splits into more than three fields and is
                    // silently dropped from the rebuilt history.
                    if (arrays.length == 3) {
                        String timestamp = arrays[0];

                        // Dates are compared as plain strings, so only entries from the same day
                        // are kept and matched.
                        if (!TextUtils.isEmpty(currentTimestamp) && currentTimestamp.equals(timestamp)) {
                            if (type.equals(arrays[1]) && arrays[2].equals(msgId))
                                exist = true;

                            if (!TextUtils.isEmpty(pusHistory.toString()))
                                pusHistory.append(",,");

                            pusHistory.append(item);
                        }
                    }
                }
            }
        }

        // New messages are appended; a null msgId is stored as the text "null".
        if (!exist) {
            if (!TextUtils.isEmpty(pusHistory.toString()))
                pusHistory.append(",,");

            pusHistory.append(currentTimestamp).append(",").append(type).append(",").append(msgId);
        }

        // Saved even on a duplicate, so pruning of older days always happens.
        saveHistory(pusHistory.toString());
        return exist;
    }

    private void saveHistory(String content) {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // commit() writes synchronously, so the next message sees the updated history.
        prefs.edit().putString("push_history", content).commit();
    }

    /**
     * push push에 대한 로그.
     *
     */
    public static class PushLogTask extends AsyncTask<Void, Void, Void> {
        /**
         * Type decides the target URL and the extra Action parameter; body becomes the MessageBody
         * query value.
         */
        private String type;
        private JSONObject body;

        public PushLogTask(String type, JSONObject body) {
            this.type = type;
            this.body = body;
        }

        /**
         * Sends the log as URL-encoded query parameters on a GET request and only logs the
         * response; errors are printed, never rethrown or retried.
         */
        @Override
        protected Void doInBackground(Void... params) {
            String url;
            StringBuilder qs = new StringBuilder();
            Map<String, String> parameters = new HashMap<String, String>();

            // Type "1" goes to the arrival-log URL with Action=SendMessage; every other type goes
            // to the receive-log URL.
            if ("1".equals(type)) {
                url = AppSettings.getCoochaPushArrivalLogUrl();
                parameters.put("Action", "SendMessage");
            } else {
                url = AppSettings.getPushReceiveLogUrl();
            }

            parameters.put("MessageBody", body.toString());

            qs.setLength(0);

            try {
                boolean isFirst = true;
                // HashMap iteration order is unspecified, so the parameter order may vary. The
                // first parameter uses "?" unless the base URL already has a query, e.g. base
                // "…/log" gives "?MessageBody=…&Action=SendMessage" or the reverse order.
                for (String key : parameters.keySet()) {
                    if (isFirst) {
                        isFirst = false;
                        if (!url.contains("?")) {
                            qs.append("?");
                        } else {
                            qs.append("&");
                        }
                    } else {
                        qs.append("&");
                    }
                    qs.append(URLEncoder.encode(key, "UTF-8"))
                            .append("=")
                            .append(URLEncoder.encode(parameters.get(key), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            url += qs.toString();
            Logger.d("url " + url);

            OutputStream os = null;
            BufferedReader br = null;
            HttpURLConnection httpUrlConn = null;

            try {
                URL httpUrl = new URL(url);
                httpUrlConn = (HttpURLConnection) httpUrl.openConnection();
                httpUrlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The content type header is set, but no body is written; all data travels in the
                // query string.
                httpUrlConn.setRequestMethod("GET");

                httpUrlConn.setConnectTimeout(30000);
                httpUrlConn.setReadTimeout(30000);

                httpUrlConn.setDoInput(true);

                // GET.POST 방식 모두 응답은 아래와 같이 공통
                int httpResponseCode = httpUrlConn.getResponseCode();
                // Any status other than 200 ends the task after logging; the finally block still
                // disconnects.
                if (httpResponseCode != HttpURLConnection.HTTP_OK) {
                    Logger.e(httpResponseCode + " " + httpUrlConn.getResponseMessage());
                    return null;
                }

                // Reuses the query builder to collect the response body, which is only logged.
                qs.setLength(0);
                br = new BufferedReader(new InputStreamReader(httpUrlConn.getInputStream()));
                String line = null;
                while ((line = br.readLine()) != null) {
                    qs.append(line);
                }

                Logger.d("Res = " + qs.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (httpUrlConn != null) {
                    httpUrlConn.disconnect();
                }
            }

            return null;
        }
    }

    /**
     * Downloads the image in the background and posts a big-picture notification. If the download
     * or decoding fails, it falls back to the same big text notification used when no image is
     * given.
     */
    private class BigPictureTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * A weak reference lets the context be collected if the task outlives it; onPostExecute
         * then skips posting.
         */
        WeakReference<Context> contextRef;

        String imageUrl = null;
        String title = null;
        String message = null;
        String bigTitle = null;
        String bigText = null;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it on
         * the main thread.
         */
        Bitmap bitmap = null;
        Intent intent = null;

        public BigPictureTask(Context context, String imageUrl, String title, String message, String bigTitle, String bigText, Intent intent) {
            Log.d("MyFcmListenerService", "ImageLoadingTask - constructor.");
            contextRef = new WeakReference<>(context);
            this.imageUrl = imageUrl;
            this.title = title;
            this.message = message;
            this.bigTitle = bigTitle;
            this.bigText = bigText;
            this.intent = intent;
        }

        /**
         * Any exception, including a malformed URL or a timeout, is caught and turned into false,
         * so onPostExecute always runs the fallback path.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            InputStream is = null;
            BufferedInputStream bis = null;
            ByteArrayOutputStream byteArrayStream = null;
            HttpURLConnection conn = null;

            try {

                conn = openConnection();

                // Only 200 counts as success; redirects left unfollowed or other 2xx codes fail
                // here.
                if (!isSuccessCode(conn.getResponseCode())) {
                    return false;
                }

                is = conn.getInputStream();

                bis = new BufferedInputStream(is);

                // The whole image is buffered in memory in 8 KB reads before decoding.
                byteArrayStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int bytesRead = 0;
                while ((bytesRead = bis.read(buffer)) != -1) {
                    byteArrayStream.write(buffer, 0, bytesRead);
                }

                byte[] imageData = byteArrayStream.toByteArray();

                // decodeByteArray returns null for data it cannot decode, while the method still
                // returns true; onPostExecute checks bitmap as well.
                bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                Log.d("MyFcmListenerService", "doInBackground - loaded.");
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in reverse order of creation; each close failure is printed and does not
                // stop the next.
                closeQuietly(byteArrayStream);
                closeQuietly(bis);
                closeQuietly(is);

                if (conn != null) {
                    conn.disconnect();
                }
            }

            return false;
        }

        private void closeQuietly(Closeable object) {
            if (object != null) {
                try {
                    object.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private HttpURLConnection openConnection() throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();

            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            // Caching is off, so every notification fetches a fresh copy of the image.
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");

            return conn;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Boolean result) {
            Log.d("MyFcmListenerService", "onPostExecute");
            // Returns without any notification if the context has been collected.
            Context context = contextRef.get();
            if (context == null)
                return;

            // Same time-based request code and one-shot flag as the text-only path.
            PendingIntent pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
            // Both the task result and the decoded bitmap must be present; otherwise the text
            // style below is shown.
            if (result && bitmap != null) {
                Log.d("MyFcmListenerService", "onPostExecute - bigpicture notification starts.");
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .setBigContentTitle(bigTitle)
                        .setSummaryText(bigText);

                NotificationHelper notification = new NotificationHelper(context);
                notification.showNotification(title, message, pi, bigPictureStyle);
            } else {
                // Fallback uses bigText as the body text, while the picture path above uses it
                // only as the summary line.
                NotificationHelper notification = new NotificationHelper(context);
                notification.showNotification(title, message, pi,
                        new NotificationCompat.BigTextStyle()
                                .setBigContentTitle(bigTitle)
                                .bigText(bigText));
            }
        }

        /**
         * Strict equality with 200; every other code, including other 2xx, is treated as failure.
         */
        private boolean isSuccessCode(int code) {
            return code == HttpURLConnection.HTTP_OK;
        }

    }
}

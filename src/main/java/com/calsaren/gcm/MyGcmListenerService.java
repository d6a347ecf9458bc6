/*
 * Receives GCM push messages, filters them by their "type" value and the app's push settings, and
 * turns each accepted one into a notification. onMessageReceived gates the message, parseMessage
 * pulls the fields out of the bundle, and showNotification drops repeats using a history kept in
 * shared preferences. showNotification then queues a receipt through SendMessageTask and posts the
 * notification. Messages without an "img" value are shown at once; those with one go through
 * BigPictureTask, which downloads the image off the main thread and posts from onPostExecute. The
 * receipt request and the image download run as separate AsyncTasks, so which finishes first is
 * not fixed.
 */
package com.CalsaRen.gcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.CalsaRen.R;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.global.GlobalApplication;
import com.CalsaRen.util.DeviceUtil;
import com.CalsaRen.util.ImageUtil;
import com.CalsaRen.util.LogUtil;
import com.google.android.gms.gcm.GcmListenerService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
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
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {

    /**
     * Holds only the most recent image task; each image message replaces it, and it is not read
     * anywhere else.
     */
    private BigPictureTask bigPictureTask;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.d("MyGcmListenerService", "From: " + from);

        // A message without a "type" key is dropped silently. Types "2", "3" and "4" depend only
        // on the tag-push setting. Type "1" needs both the push-queue and the push setting. Any
        // other type value leaves allowed false, so it is dropped too.
        if (data.containsKey("type")) {
            String type = data.getString("type");
            boolean allowed;
            if ("2".equals(type) || "3".equals(type) || "4".equals(type)) {
                allowed = AppSettings.isTagPushAllowed();
            } else {
                allowed = "1".equals(type) && AppSettings.isPushQueueEnabled() && AppSettings.isPushAllowed();
            }

            if (allowed) {
                if (from != null && from.startsWith("/topics/")) { // 일반 메세지 토픽의 경우
                }

                parseMessage(data);
            }
        }
    }

    /**
     * Sends the receipt and shows a notification for the received GCM message.
     */
    private void showNotification(Bundle data, String title, String body, String extTitle,
                                  String extBody, String imgUrl, String className,
                                  String dry_run, String pushCode, String pushType, String svcId) {

        String packageName = getApplicationContext().getPackageName();
        // The target activity is the package name plus "." plus className, so className must be a
        // simple name in the root package; for package p and the default "SplashActivity" this
        // gives p.SplashActivity.
        Intent intent = new Intent().setClassName(packageName, packageName + "." + className);
        // SINGLE_TOP with CLEAR_TOP brings an existing instance forward and clears activities
        // above it rather than stacking a new copy. Copying all bundle data as extras lets the
        // opened activity read the push fields.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(data); //put your values
        // This is the same preferences file that savePushHistory writes, so the history read here
        // is the one isDuplicatePush rewrites.
        SharedPreferences app_preferences = getSharedPreferences(
                getPackageName(), 0);

        if (intent.hasExtra("type")) {
            String test = intent.getStringExtra("test");
            String type = intent.getStringExtra("type");
            String previousHistory = app_preferences.getString("push_history", null);
            String msgTag = intent.getStringExtra("msgTag");
            boolean isDuplicate = false; // 테스트 푸시의 경우 중복 처리 안함
            // A test push skips the check entirely, so it is never treated as a repeat and is
            // never written into the history.
            if (!"1".equals(test)) {
                isDuplicate = isDuplicatePush(type, msgTag, previousHistory);
            }

            // A repeated push stops here: no receipt is sent and no notification is shown.
            if (!isDuplicate) {
                // Receipts for types 2 to 4 go to the push-receive URL. The receive time is
                // formatted in the device's default time zone, with the Korean locale only
                // affecting the formatting.
                if ("2".equals(type) || "3".equals(type) || "4".equals(type)) { //수신확인 전송
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("msgTag", msgTag);
                        jsonObj.put("type", type);
                        Date date = new Date(System.currentTimeMillis());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                        jsonObj.put("receiveDatetime", sdf.format(date));

                        // The receipt carries the device id, OS release and app version alongside
                        // msgTag and type. If a put fails, the fields added so far are kept and
                        // the partial object is still sent.
                        jsonObj.put("mdid", ImageUtil.getDeviceId(GlobalApplication.getInstance()));
                        jsonObj.put("siteid", "1");
                        jsonObj.put("brows_version", Build.VERSION.RELEASE);
                        jsonObj.put("mdtype_cg_cid", "A");
                        jsonObj.put("app_version", ImageUtil.getAppVersion());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The receipt is sent asynchronously and its result is not checked, so the
                    // notification below is posted whether or not the request succeeds.
                    new SendMessageTask(type, jsonObj).execute();
                } else if ("1".equals(type) && AppSettings.isPushQueueEnabled()) { //수신확인 전송
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("pmsgid", msgTag);
                        jsonObj.put("type", type);

                        Date date = new Date(System.currentTimeMillis());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                        jsonObj.put("arrivalDatetime", sdf.format(date));

                        jsonObj.put("mdid", ImageUtil.getDeviceId(GlobalApplication.getInstance()));
                        jsonObj.put("appid", "1");
                        jsonObj.put("osVersion", Build.VERSION.RELEASE);
                        jsonObj.put("appVersion", ImageUtil.getAppVersion());
                        if (!TextUtils.isEmpty(pushCode)) jsonObj.put("pushCode", pushCode);
                        if (!TextUtils.isEmpty(pushType)) jsonObj.put("pushType", pushType);
                        if (!TextUtils.isEmpty(svcId)) jsonObj.put("svcId", svcId);
                        jsonObj.put("mdtypeCodeid", "1001");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new SendMessageTask(type, jsonObj).execute();
                }

                // A dry_run of "1" suppresses the notification, but the receipt above has already
                // been queued.
                if (!"1".equals(dry_run)) { // 테스트가 아니면 알림표시
                    // This runs before the hour check, so it happens for every non-dry-run
                    // message, even when no notification ends up shown.
                    PushReceiveHelper.handle(getApplicationContext());
                    int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    // HOUR_OF_DAY runs from 0 to 23 in local time. At 20:59 the hour is 20 and
                    // passes; at 21:00 it is 21 and the message is dropped without a notification.
                    if (hourOfDay >= 8 && hourOfDay < 21) { // 8시부터 20시까지만 푸쉬 발송
                        // Without an image, the notification is posted right away on this thread.
                        // With one, the download has to happen in BigPictureTask first.
                        if (TextUtils.isEmpty(imgUrl)) {
                            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                            // The request code is the current time cut to an int, so each pending
                            // intent is distinct rather than matching an earlier one with stale
                            // extras. FLAG_ONE_SHOT lets it fire only once.
                            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                                    PendingIntent.FLAG_ONE_SHOT);

                            ApplicationInfo appInfo;
                            int appIconId;
                            try {
                                appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
                                appIconId = appInfo.icon;
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext()).a(title).b(body).a(true).c(title).b(Notification.PRIORITY_MAX);
                                // Below API 21, the launcher icon id is passed to the builder
                                // directly. From 21 on, the icon is decoded into a bitmap for
                                // setLargeIcon and a separate drawable resource id is passed
                                // instead.
                                if (Build.VERSION.SDK_INT < 21) {
                                    builder.a(appIconId);
                                } else {
                                    Bitmap icon = BitmapFactory.decodeResource(getResources(), appIconId);
                                    builder.setLargeIcon(icon).a(R.drawable.notification_icon_72x72);
                                }
                                builder.a(pendingIntent);

                                Log.d("MyGcmListenerService", "onPostExecute - notification m.");

                                Random notiIds = new Random();
                                // nextInt(Integer.MAX_VALUE - 10) gives 0 to MAX_VALUE - 11, so
                                // ids fall in 10 to MAX_VALUE - 1. A random id keeps one push from
                                // replacing another's notification, though two ids could rarely
                                // collide.
                                int notiId = 10 + notiIds.nextInt(Integer.MAX_VALUE - 10);

                                Notification notification = builder.a();
                                // OR-ing in DEFAULT_ALL adds the default sound, vibration and
                                // lights on top of what the builder set.
                                notification.defaults |= Notification.DEFAULT_ALL;
                                manager.notify(notiId, notification);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            Log.d("MyGcmListenerService", "onPostExecute - notification e.");
                        } else {
                            Log.d("MyGcmListenerService", "start bigpicture notification.");
                            // The task keeps the application context and posts later from
                            // onPostExecute, after this method has already returned.
                            bigPictureTask = new BigPictureTask(getApplicationContext(),
                                        imgUrl, title, body, extTitle, extBody, intent);
                            bigPictureTask.execute();
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports whether this device already saw a push with the same type and msgTag, and rewrites
     * the stored history as a side effect. The history is entries of deviceId,type,msgTag joined
     * by ",,". Example: with stored "D,2,m1,,D,3,m2", device D, type 2 and msgTag m1, the first
     * entry matches, both entries are kept, nothing is appended, and the result is true. With
     * msgTag m3, neither entry matches, "D,2,m3" is appended, and the result is false.
     */
    private boolean isDuplicatePush(String type, String msgTag, String previousHistory) {
        boolean duplicate = false;
        String newHistory = "";
        String deviceId = DeviceUtil.getDeviceId();

        if (previousHistory != null) {
            String[] histories = previousHistory.split(",,");
            for (int i=0; i < histories.length; i++) {
                String history = histories[i];
                if (TextUtils.isEmpty(history)) continue;

                String[] item = history.split(",");
                // An entry whose msgTag contains a comma splits into more than three parts and is
                // dropped here. An empty msgTag loses its trailing empty part and is dropped too,
                // so neither is ever recognized as a repeat.
                if (item.length != 3) continue; // 맞지 않는 형식이면 버림

                String savedDeviceId = item[0];

                // Entries with another device id are dropped from the rewritten history. If the
                // current id is empty, every earlier entry is dropped and the new entry is stored
                // with an empty id.
                if (TextUtils.isEmpty(deviceId) || !deviceId.equals(savedDeviceId)) {
                    continue; // device id가 다르면 버림
                }

                String savedType = item[1];
                String savedMsgTag = item[2];

                if (type.equals(savedType) && savedMsgTag.equals(msgTag)) { // type, msgTag 같으면 중복
                    duplicate = true;
                }
                if (!TextUtils.isEmpty(newHistory)) newHistory += ",,";
                // Kept entries are re-joined in their original order, so only malformed and
                // foreign entries disappear; otherwise the history grows by one entry per new
                // push.
                newHistory += history;
            }
        }

        if (!duplicate) {
            if (!TextUtils.isEmpty(newHistory)) newHistory += ",,";
            newHistory += deviceId + "," + type + "," + msgTag;
        }
        // The history is saved even when a duplicate is found, so dropped entries disappear from
        // the stored value in either case.
        savePushHistory(newHistory);

        return duplicate;
    }

    /**
     * Pulls the known fields from the bundle, fills in defaults and hands them to
     * showNotification. Every value is read as a string, so a key holding another type comes back
     * null.
     */
    private void parseMessage(Bundle data) {
        String uuid = null;
        try{
            // The two-argument getString returns "" when the key is absent. The uuid is only
            // logged, with msgTag logged instead when uuid is empty.
            uuid = data.getString("uuid", "");
        } catch (NullPointerException npe) {
            uuid = "";
            npe.printStackTrace();
        }
        LogUtil.debug("MyGcmListenerService", "message received : uuid : " + ("".equals(uuid) ? data.getString("msgTag") : uuid));
        String mallUuid = null;
        try{
            mallUuid = data.getString("mallUuid");
        } catch (NullPointerException npe) {
            mallUuid = "";
            npe.printStackTrace();
        }
        LogUtil.debug("MyGcmListenerService", "message received : malluuid : " + mallUuid);
        String title = data.getString("title");
        LogUtil.debug("MyGcmListenerService", "message received : title : " + title);
        String body = data.getString("body");
        String imgUrl = null;
        if (data.getString("img") != null) {
            imgUrl = data.getString("img");
        }
        if (imgUrl != null) {
            LogUtil.debug("MyGcmListenerService", "message received : image : " + imgUrl);
        }
        String extTitle = null;
        String extBody = null;
        try {
            // extMsg must be a JSON object string. Missing title or body keys fall back to the
            // plain title and body, and unparsable JSON falls back for both. When extMsg is
            // absent, both stay null; only the image path reads them.
            if (data.getString("extMsg") != null) {
                String extMsg = data.getString("extMsg");
                JSONObject jsonObj = new JSONObject(extMsg);
                extTitle = jsonObj.optString("title", title);
                extBody = jsonObj.optString("body", body);
            }
        } catch (JSONException e) {
            extTitle = title;
            extBody = body;
            e.printStackTrace();
        }

        String className = null;
        if (data.getString("className") != null) {
            className = data.getString("className");
        }

        String dry_run = null;
        if (data.getString("dry_run") != null) dry_run = data.getString("dry_run");

        String pushCode = null;
        if (data.getString("pushCode") != null) pushCode = data.getString("pushCode");

        String pushType = null;
        if (data.getString("pushType") != null) pushType = data.getString("pushType");

        String svcId = null;
        if (data.getString("svcId") != null) svcId = data.getString("svcId");

        // A missing or empty className makes the notification open SplashActivity.
        if (className == null || className.equals("")) {
            className = "SplashActivity";
        }
        LogUtil.verbose("MyGcmListenerService", "Received: " + data.toString());

        showNotification(data, title, body, extTitle, extBody, imgUrl, className, dry_run, pushCode, pushType, svcId);
    }

    private void savePushHistory(String pushHistory) {
        SharedPreferences app_preferences = getSharedPreferences(getPackageName(), 0);
        app_preferences.edit().putString("push_history", pushHistory).commit();
    }

    /**
     * Static, so it holds no reference to the service; it needs only the type, to pick the URL,
     * and the JSON receipt.
     */
    public static class SendMessageTask extends AsyncTask<Void, Void, Void> {
        private String messageType;
        private JSONObject messageBody;

        public SendMessageTask(String messageType, JSONObject messageBody) {
            this.messageType = messageType;
            this.messageBody = messageBody;
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpURLConnection conn = null;
            OutputStream os = null;
            BufferedReader read = null;
            String line = null;
            StringBuilder sBuilder = new StringBuilder();
            Map<String, String> data = null;
            String baseUrl;

            HashMap<String, String> param = new HashMap<String, String>();
            // Type "1" targets the push-queue URL with an extra Action=SendMessage parameter.
            // Every other type goes to the push-receive URL with MessageBody alone.
            if ("1".equals(messageType)) {
                baseUrl = AppSettings.getPushQueueUrl();
                param.put("Action", "SendMessage");
            } else {
                baseUrl = AppSettings.getPushReceiveUrl();
            }
            param.put("MessageBody", messageBody.toString());

            data = param;

            String param2 = "";
            sBuilder.setLength(0);
            try {
                boolean isFirst = true;
                // Builds the query string. The first pair starts with "&" if baseUrl already
                // contains "?", otherwise with "?", and later pairs use "&". Keys and values are
                // URL-encoded as UTF-8, and HashMap order decides whether Action or MessageBody
                // comes first.
                for (String key : data.keySet()) {
                    if (isFirst) {
                        isFirst = false;
                        if (baseUrl.contains("?")) {
                            sBuilder.append("&");
                        } else {
                            sBuilder.append("?");
                        }
                    } else {
                        sBuilder.append("&");
                    }
                    sBuilder.append(URLEncoder.encode(key, "UTF-8"));
                    sBuilder.append("=");
                    sBuilder.append(URLEncoder.encode(data.get(key), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            param2 = sBuilder.toString();
            String url = baseUrl + param2;

            LogUtil.debug("url " + url);
            try {
                URL p_url = new URL(url);
                conn = (HttpURLConnection) p_url.openConnection();

                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The whole receipt travels in the URL of a GET. The 30-second connect and read
                // timeouts bound how long the background thread can block.
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setDoInput(true);

                int resCode = conn.getResponseCode();

                // A non-200 status is only logged; the receipt is not retried.
                if (resCode != 200) {
                    LogUtil.error(resCode + " " + conn.getResponseMessage());
                    return null;
                }

                sBuilder.setLength(0);
                read = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // The response is read in full but only logged; nothing is passed back, since the
                // task returns null.
                while ((line = read.readLine()) != null) {
                    sBuilder.append(line);
                }
                LogUtil.debug("Res = " + sBuilder.toString());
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
                if (read != null) {
                    try {
                        read.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Disconnecting in finally releases the connection on every path, including the
                // early non-200 return.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }
    }

    /**
     * Non-static, so onPostExecute can call the service's getPackageManager and getResources. It
     * downloads the image in doInBackground, then posts one notification, either with the picture
     * or text-only.
     */
    private class BigPictureTask extends AsyncTask<Void, Void, Boolean> {
        private Context context = null;
        String imgUrl = null, title = null, body = null, extTitle = null, extBody = null;
        Bitmap bitmap = null;
        Intent intent = null;

        public BigPictureTask(Context appContext,
                                String imgUrl, String title, String body, String extTitle, String extBody, Intent intent) {
            Log.d("MyGcmListenerService", "ImageLoadingTask - constructor.");

            this.context = appContext;
            this.imgUrl = imgUrl;
            this.title = title;
            this.body = body;
            this.extTitle = extTitle;
            this.extBody = extBody;
            this.intent = intent;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            HttpClient httpclient = null;
            try{
                // A bad imgUrl (MalformedURLException) or a failed URI conversion ends the task
                // with false, which makes onPostExecute post the fallback notification.
                URL urlIns = new URL(imgUrl);
                HttpGet getRequest = null;
                try {
                    getRequest = new HttpGet(urlIns.toURI());
                } catch (Exception e){
                    e.printStackTrace();
                    return false;
                }


                httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(getRequest);
                HttpEntity entity = response.getEntity();
                // Buffering reads the whole response into memory before decoding. decodeStream
                // returns null for data it cannot decode, which is why onPostExecute checks the
                // bitmap as well as the result.
                BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
                InputStream instream = bufHttpEntity.getContent();
                bitmap = BitmapFactory.decodeStream(instream);
                instream.close();

                Log.d("MyGcmListenerService", "doInBackground - loaded.");
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                return false;
            } catch (IOException e2) {
                e2.printStackTrace();
                return false;
            } finally {
                if (httpclient != null) {
                    // Shutting down the connection manager in finally frees the client on success
                    // and on every failure return.
                    httpclient.getConnectionManager().shutdown();
                }
            }

            return true;
        }

        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Boolean result) {
            Log.d("MyGcmListenerService", "onPostExecute");
            // Runs on the main thread after the download. The pending intent is built the same way
            // as in showNotification, with a time-based request code and FLAG_ONE_SHOT.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_ONE_SHOT);

            ApplicationInfo appInfo = null;
            int appIconId = 0;
            // Only a successful download whose bytes decoded into a bitmap takes the
            // BigPictureStyle branch; any other outcome falls to the else branch.
            if (result && bitmap != null) { /* with big picture */
                Log.d("MyGcmListenerService", "onPostExecute - bigpicture notification starts.");
                try {
                    appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
                    appIconId = appInfo.icon;
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context).b(Notification.PRIORITY_MAX).a(title).b(body).a(true).c(title).setStyle
                            (new NotificationCompat.BigPictureStyle()
                                    .a(bitmap)
                                    .a(extTitle)
                                    .b(extBody));
                    if (Build.VERSION.SDK_INT < 21) {
                        builder.a(appIconId);
                    } else {
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), appIconId);
                        builder.setLargeIcon(icon).a(R.drawable.notification_icon_72x72);
                    }

                    builder.a(pendingIntent);

                    Log.d("MyGcmListenerService", "onPostExecute - notification m.");

                    NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    Random notiIds = new Random();
                    int notiId = 10 + notiIds.nextInt(Integer.MAX_VALUE - 10);

                    Notification notification = builder.a();
                    notification.defaults |= Notification.DEFAULT_ALL;
                    m.notify(notiId, notification);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                // This is the fallback for a missing or undecodable image. It passes extTitle and
                // extBody to the builder instead of title and body, and unlike the other two paths
                // it does not add DEFAULT_ALL.
                try {
                    appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
                    appIconId = appInfo.icon;
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext()).a(extTitle).b(extBody).a(true).c(extTitle).b(Notification.PRIORITY_MAX);
                    if (Build.VERSION.SDK_INT < 21) {
                        builder.a(appIconId);
                    } else {
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), appIconId);
                        builder.setLargeIcon(icon).a(R.drawable.notification_icon_72x72);
                    }
                    builder.a(pendingIntent);

                    Log.d("MyGcmListenerService", "onPostExecute - notification m.");

                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    Random notiIds = new Random();
                    int notiId = 10 + notiIds.nextInt(Integer.MAX_VALUE - 10);

                    Notification notification = builder.a();
                    manager.notify(notiId, notification);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

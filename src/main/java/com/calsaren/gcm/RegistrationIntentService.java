/*
 * Fetches a GCM registration token on a worker thread, stores it locally with the app's version
 * code, passes it to RegistrationUtil.register and subscribes it to each topic in the topics
 * array. The service is started by the token-refresh listener. Any failure along the way is
 * logged, and the remaining steps are skipped.
 */
package com.CalsaRen.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.CalsaRen.R;
import com.CalsaRen.SplashActivity;
import com.CalsaRen.util.LogUtil;
import com.CalsaRen.util.RegistrationUtil;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    /**
     * Each entry is subscribed as "/topics/" plus the name, which is the sender form that
     * onMessageReceived checks for topic messages.
     */
    private static final String[] topics = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(this);

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_sender_id),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.i("RegIntentService", "GCM Registration Token received.");

            handleToken(token);

            // Subscribe to topic channels
            subscribeTopics(token);

        } catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
        }
    }

    /**
     * A missing own package becomes a RuntimeException, which the catch in onHandleIntent logs
     * like any other failure.
     */
    private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private SharedPreferences getPreferences() {
        // The preferences file is named by SplashActivity's simple name, which is separate from
        // the package-named file the listener service uses.
        return getSharedPreferences(SplashActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getPreferences();
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        // commit writes synchronously, which is acceptable here because the service already runs
        // off the main thread.
        editor.commit();
    }

    /**
     * Stores the token locally and passes it on.
     *
     * @param token       The new token.
     */
    private void handleToken(String token) {
        storeRegistrationId(this, token);
        saveToken(token);
    }

    /**
     * Subscribe to the GCM topics listed in the topics array.
     *
     * @param token GCM token
     * @throws IOException if the subscription fails
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    private void saveToken(String token) {
        LogUtil.error("RegistrationId received");
        RegistrationUtil.register(this, token, "");
    }
}

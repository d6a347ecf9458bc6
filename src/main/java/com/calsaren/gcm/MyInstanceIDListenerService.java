/*
 * When the instance ID token is refreshed, starts RegistrationIntentService so a new token is
 * fetched, stored and subscribed to topics.
 */
package com.CalsaRen.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        // Fetch the updated Instance ID token again.
        Intent i = new Intent(this, RegistrationIntentService.class);
        startService(i);
    }
}

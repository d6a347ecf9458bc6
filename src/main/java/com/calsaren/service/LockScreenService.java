/*
 * Keeps the lock-screen receivers registered for as long as the service lives. onCreate registers
 * LockScreenReceiver for screen-off, boot and user-present, and PackageReceiver for package added
 * and replaced. onDestroy unregisters both and broadcasts a finish action for the lock screen
 * activity. Each start puts the service in the foreground with a minimum-priority notification,
 * but only when slide is enabled and activated and its service setting is on.
 */
package com.CalsaRen.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.aa;

import com.CalsaRen.R;
import com.CalsaRen.SplashActivity;
import com.CalsaRen.global.AppPrefs;
import com.CalsaRen.receiver.LockScreenReceiver;
import com.CalsaRen.receiver.PackageReceiver;
import com.CalsaRen.util.LoginUtil;

public class LockScreenService extends Service {
    BroadcastReceiver screenReceiver;
    BroadcastReceiver packageReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        IntentFilter filter = new IntentFilter();
        // ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, so this receiver
        // depends on the service staying alive.
        filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        screenReceiver = new LockScreenReceiver();
        registerReceiver(screenReceiver, filter);

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so the filter needs this data scheme to match
        // them.
        packageFilter.addDataScheme("package");
        packageReceiver = new PackageReceiver();
        registerReceiver(packageReceiver, packageFilter);

        super.onCreate();
    }


    @Override
    public void onDestroy() {
        stopForeground(true);

        // Both receivers were registered in onCreate, so each unregister pairs with exactly one
        // registration.
        unregisterReceiver(screenReceiver);
        unregisterReceiver(packageReceiver);

        // 서비스에서 락스크린 엑티비티 종료
        sendBroadcast(new Intent("com.CalsaRen.ACTION_FINISH_LOCK_SCREEN_ACTIVITY"));
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (AppPrefs.isSlideEnabled() && AppPrefs.isSlideActivated()) {

            if (LoginUtil.isSlideServiceEnabled()) {

                Intent notificationIntent = new Intent(this, SplashActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing SplashActivity at the top instead
                // of stacking a new one. FLAG_UPDATE_CURRENT replaces the extras of a matching
                // earlier PendingIntent.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                notificationIntent.putExtra("type", "Slide");
                notificationIntent.putExtra("host", "slide_menu");

                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


                aa.d builder = new aa.d(this);
                builder.a(R.drawable.logo_coochashslide);
                builder.a(getString(R.string.coocha_slide_noti_foregroung_title));
                builder.b(getString(R.string.coocha_slide_noti_foregroung_msg));
                builder.b(Notification.PRIORITY_MIN);

                builder.a(pendingIntent);
                builder.a(0L);
                Notification builderNoti = builder.a();

                // Notification id 2 is fixed, so repeated starts replace the same foreground
                // notification.
                startForeground(2, builderNoti);
            }
        }
        // START_STICKY is returned even when the settings skip the foreground notification, so the
        // system may restart the service after it is killed in either case.
        return START_STICKY;
    }


}

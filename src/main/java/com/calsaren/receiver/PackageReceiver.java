/*
 * Handles package-added and package-replaced broadcasts while slide is enabled and activated. For
 * authenticated users, a newly added package with stored app-ad info shows AppAdInfPopupActivity.
 * Replacing this app's own package restarts LockScreenService when the slide service is enabled.
 */
package com.CalsaRen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.CalsaRen.activity.AppAdInfPopupActivity;
import com.CalsaRen.global.AppPrefs;
import com.CalsaRen.service.LockScreenService;
import com.CalsaRen.util.LoginUtil;

public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (AppPrefs.isSlideEnabled() && AppPrefs.isSlideActivated()) {
            // The package name is the scheme-specific part of the package: URI.
            String pkg = intent.getData().getSchemeSpecificPart();
            if (AppPrefs.isAuthenticated() && Intent.ACTION_PACKAGE_ADDED.equals(action) && AppPrefs.hasAppAdInfo(pkg)) {
                AppAdInfPopupActivity.show(context.getApplicationContext(), pkg);
            }

            if (Intent.ACTION_PACKAGE_REPLACED.equals(action) && LoginUtil.isSlideServiceEnabled()) {
                if (pkg != null && pkg.equals(context.getPackageName())) {
                    context.startService(new Intent(context, LockScreenService.class));
                }
            }

        }
    }
}

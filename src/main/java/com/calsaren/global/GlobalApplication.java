/*
 * Application subclass that runs process-wide startup. onCreate enables vector resources, runs a
 * StartupTask, and then configures Flurry, the Kakao SDK and Firebase Analytics, in that order.
 * Static fields give code without a Context access to the application context and to the current
 * activity. A synchronized method wipes the cache directory, walking it recursively.
 */
package com.CalsaRen.global;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.app.AppCompatDelegate;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.CalsaRen.util.AnalyticsManager;
import com.CalsaRen.util.Logger;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.HashMap;

public class GlobalApplication extends a.b.a.b_2 {
	HashMap<Object, Tracker> trackers = new HashMap<>();
	/**
	 * Assigned only in initServices. Until that method has run, getContext returns null and
	 * getResource throws.
	 */
	private static Context appContext;
	public static Activity currentActivity;

	/**
	 * Get application context
	 */
	public static Context getContext() {
		return appContext;
	}

	public static Activity getCurrentActivity() {
		return GlobalApplication.currentActivity;
	}

	public static Resources getResource() {
		return appContext.getResources();
	}

	public static void killProcess(Context context) {
		System.exit(0);
	}

	public static void setCurrentActivity(Activity currentActivity) {
		GlobalApplication.currentActivity = currentActivity;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.i("GlobalApplication onCreate");
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		// run() is called directly, so the task finishes on the calling thread before Flurry and
		// Kakao are set up.
		new StartupTask(this).run();
		setFlurry();

		KakaoSDK.init(new KakaoConfigAdapter());

		FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.i("GlobalApplication onLowMemory");
	}

	public void setFlurry() {
		// Logging, location reporting and uncaught-exception capture are switched off before init,
		// so the session starts with these settings.
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.setReportLocation(false);
		FlurryAgent.setCaptureUncaughtExceptions(false);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
	}

	/**
	 * Initialize service
	 */
	final void initServices() {
		// get application context
		appContext = getApplicationContext();

		AnalyticsManager.init(this);

		// The sync manager instance is created before CookieManager is used, as older platform
		// versions require.
		CookieSyncManager.createInstance(this);
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
		} catch (Exception e) {
			Logger.e("" + e);
		}

		Fabric.Builder auth = new Fabric.Builder(this).kits(new Crashlytics()).debuggable(false);
		Fabric.with(auth.build());
	}

	public static void clearApplicationCache(Context context) {
		// Locks on the class so that two concurrent wipes do not walk and delete the same files at
		// once.
		synchronized (GlobalApplication.class) {
			File cacheDir = context.getCacheDir();
			if (null != cacheDir){
				File[] children = cacheDir.listFiles();
				// Any exception is logged and ends the remaining deletions in this directory,
				// including the one raised when listFiles returns null.
				try {
					for (int i = 0; i < children.length; i++){
						if (children[i].isDirectory()){
							deleteRecursively(context, children[i]);
						}
						else {
							children[i].delete();
						}
					}
				} catch (Exception e) {
					Logger.e(e);
				}
			}
		}
	}

	private static void deleteRecursively(Context context, File f) {
		if (f == null) return;
		File[] children = f.listFiles();
		try {
			for (int i = 0; i < children.length; i++){
				if (children[i].isDirectory()){
					deleteRecursively(context, children[i]);
				}
				else {
					children[i].delete();
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * Each getter builds a fresh config object, handing it this adapter.
	 */
	static class KakaoConfigAdapter extends KakaoAdapter {

		private KakaoConfigAdapter() {
		}


		@Override
		public IApplicationConfig getApplicationConfig() {
			return new ApplicationConfigImpl(this);
		}


		@Override
		public ISessionConfig getSessionConfig() {
			return new SessionConfigImpl(this);
		}
	}
}

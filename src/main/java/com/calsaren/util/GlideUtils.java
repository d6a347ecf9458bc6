package com.calsaren.util;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public abstract class GlideUtils {

	/**
	 * Throws ClassCastException unless the returned manager is an AppRequestManager.
	 */
	public static AppRequestManager getRequestManager(Context context) {
		return (AppRequestManager) com.bumptech.glide.c.u(context);
	}
	public static AppRequestManager getActivityRequestManager(FragmentActivity activity) {
		return (AppRequestManager) com.bumptech.glide.c.v(activity);
	}
}

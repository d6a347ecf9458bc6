/*
 * Thin wrappers over Glide.with that return a request manager bound to either a context or a
 * fragment activity.
 */
package com.calsaren.util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public abstract class GlideUtils {

	public static RequestManager getRequestManager(Context context) {
		return Glide.with(context);
	}
	public static RequestManager getActivityRequestManager(FragmentActivity activity) {
		// Glide ties requests made through this manager to the activity lifecycle, pausing and
		// clearing them with it.
		return Glide.with(activity);
	}
}

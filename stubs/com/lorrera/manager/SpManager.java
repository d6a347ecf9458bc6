// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.manager;

import android.content.Context;

import java.util.Date;

/** The SDK's stored values, in the app's shared preferences. */
public class SpManager {
    private static final String PREFS = "lorrera_sdk";
    private static final String FREE_PASS_CLICKED = "free_pass_clicked_time";

    /** When the free-pass banner was last clicked; null if never. */
    public static Date getFreePassViewClickedTime(Context context) {
        long time = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(FREE_PASS_CLICKED, 0L);
        return time == 0L ? null : new Date(time);
    }

    public static void setFreePassViewClickedTime(Context context, long time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(FREE_PASS_CLICKED, time).apply();
    }
}

// Stand-in for the MoPub native ads SDK (not served): logs locally.
package com.mopub.common.logging;

import android.util.Log;

public final class MoPubLog {
    private MoPubLog() {}

    public static void e(String message) {
        Log.e("MoPub", message);
    }
}

// Stand-in for the Mobon ad SDK (not served). Ads are not rebuilt: every ad request answers
// "No fill" through the caller's callback, on the main thread.
package com.mobon.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobonSDK {
    /** Answer to an ad data request: whether an ad came, its JSON, and the reason when none did. */
    public interface AdDataCallback {
        void onResult(boolean result, String data, String message);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int imageSizeLimit;

    public MobonSDK(Activity activity, String mediaCode) {
    }

    public MobonSDK setImageSizeLimit(int limit) {
        imageSizeLimit = limit;
        return this;
    }

    public void getMobonAdData(Context context, int count, String unitId, final AdDataCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(false, null, "No fill");
            }
        });
    }

    public void onImpression(String increaseViewKey) {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}

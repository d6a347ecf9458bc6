// Stand-in for IGAWorks AdPopcorn SSP (not served). Ads are not rebuilt: every load reports "no
// fill" to the listener on the main thread, nothing is ever loaded, and showing opens nothing.
package com.igaworks.ssp.part.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialEventCallbackListener;

import java.util.Map;

public class AdPopcornSSPInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IInterstitialEventCallbackListener listener;
    private String placementId;
    private String placementAppKey;

    public AdPopcornSSPInterstitialAd(Context context) {}

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlacementAppKey(String appKey) {
        this.placementAppKey = appKey;
    }

    public void setCurrentActivity(Activity activity) {}

    public void setCustomExtras(Map<String, Object> extras) {}

    public void setInterstitialEventCallbackListener(IInterstitialEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.OnInterstitialReceiveFailed(SSPErrorCode.noFill());
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void showAd() {
        if (listener != null) listener.OnInterstitialOpenFailed(SSPErrorCode.noFill());
    }

    public void onResume() {}

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    /** The network that served the ad: none (0). */
    public int getCurrentNetwork() {
        return 0;
    }
}

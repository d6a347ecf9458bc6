// Stand-in for IGAWorks AdPopcorn SSP (not served). Ads are not rebuilt: the native ad view is an
// empty frame and every load reports "no fill" to its listener on the main thread.
package com.igaworks.ssp.part.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.nativead.binder.AdPopcornSSPViewBinder;
import com.igaworks.ssp.part.nativead.binder.FacebookViewBinder;
import com.igaworks.ssp.part.nativead.binder.PangleViewBinder;
import com.igaworks.ssp.part.nativead.listener.INativeAdEventCallbackListener;

public class AdPopcornSSPNativeAd extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private INativeAdEventCallbackListener listener;
    private String placementId;
    private String placementAppKey;

    public AdPopcornSSPNativeAd(Context context) {
        super(context);
    }

    public AdPopcornSSPNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These three setters drop their binder, while the SDK itself uses it to place the ad's assets
     * in the given views.
     */
    public void setAdPopcornSSPViewBinder(AdPopcornSSPViewBinder binder) {}

    public void setFacebookAudienceViewBinder(FacebookViewBinder binder) {}

    public void setPangleViewBinder(PangleViewBinder binder) {}

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlacementAppKey(String appKey) {
        this.placementAppKey = appKey;
    }

    public void setNativeAdEventCallbackListener(INativeAdEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onNativeAdLoadFailed(SSPErrorCode.noFill());
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    /** The network that served the ad: none (0). */
    public int getCurrentNetwork() {
        return 0;
    }
}

// Stand-in for IGAWorks AdPopcorn SSP (not served). Ads are not rebuilt: the banner is an empty
// frame and every load reports "no fill" to its listener on the main thread.
package com.igaworks.ssp.part.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.BannerAnimType;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener;

public class AdPopcornSSPBannerAd extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBannerEventCallbackListener listener;
    private String placementId;
    private String placementAppKey;

    public AdPopcornSSPBannerAd(Context context) {
        super(context);
    }

    public void setAutoBgColor(boolean autoBgColor) {}

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlacementAppKey(String appKey) {
        this.placementAppKey = appKey;
    }

    public void setAdSize(AdSize adSize) {}

    public void setBannerAnimType(BannerAnimType animType) {}

    public void setRefreshTime(int seconds) {}

    public void setNetworkScheduleTimeout(int seconds) {}

    public void setBannerEventCallbackListener(IBannerEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.OnBannerAdReceiveFailed(SSPErrorCode.noFill());
            }
        });
    }

    public void stopAd() {
        handler.removeCallbacksAndMessages(null);
    }

    /** The network that served the ad: none (0). */
    public int getCurrentNetwork() {
        return 0;
    }
}

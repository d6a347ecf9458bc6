// Stand-in for the Lorrera ad SDK's native ad view (the SDK is not in this tree and no registry serves it).
// No ad service is rebuilt: a load answers "No fill" through the callback, on the main thread, with no network.
package com.lorrera.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lorrera.sdk.callback.iBannerCallback;

public class LorreraNativeAdView {
    private final String unitId;
    private iBannerCallback listener;

    /** The layout and view ids say where an ad would be drawn in the container; no ad is drawn here. */
    public LorreraNativeAdView(Activity activity, String unitId, FrameLayout container, int layoutId,
                               int mediaContainerId, int imageId, int logoId, int titleId, int descId,
                               int buttonId, int infoLayoutId, int infoImageId) {
        this.unitId = unitId;
    }

    public void setAdListener(iBannerCallback listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLoadedAdInfo(false, "No fill: " + unitId);
            }
        });
    }
}

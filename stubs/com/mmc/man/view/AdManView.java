// Stand-in for the MMC AdMan SDK's ad view (not served). Ads are not rebuilt: a request answers
// "no fill" through the listener's fail callback, on the main thread.
package com.mmc.man.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mmc.man.data.AdData;
import com.mz.common.listener.AdListener;

public class AdManView extends FrameLayout {
    private Handler handler = new Handler(Looper.getMainLooper());
    private AdData adData;
    private AdListener listener;
    private boolean released;

    public AdManView(Context context) {
        super(context);
    }

    /** Sets the ad request's data and the listener that hears the answer. */
    public void setData(AdData adData, AdListener listener) {
        this.adData = adData;
        this.listener = listener;
    }

    /** Requests an ad; the callbacks run on the given handler, or on the main thread when it is null. */
    public void request(Handler handler) {
        if (handler != null) this.handler = handler;
        final AdData adData = this.adData;
        final AdListener listener = this.listener;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) listener.onAdFailCode(AdManView.this, adData.unitName, "404", "no fill", adData.adType);
            }
        });
    }

    /** Places the ad view in its container. */
    public void addBannerView(ViewGroup container) {
        if (getParent() == null) container.addView(this);
    }

    /** Releases the view. */
    public void onDestroy() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** Pauses. */
    public void onPause() {
    }

    /** Resumes. */
    public void onResume() {
    }
}

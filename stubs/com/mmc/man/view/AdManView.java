// Stand-in for the MMC AdMan SDK's ad view (shrunk member names kept; not served). Ads are not
// rebuilt: a request answers "no fill" through the listener's fail callback, on the main thread.
package com.mmc.man.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mmc.man.b;
import com.mmc.man.data.AdData;

public class AdManView extends FrameLayout {
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean released;

    public AdManView(Context context) {
        super(context);
    }

    /** Requests an ad. */
    public void K(final AdData adData, final b listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) listener.onAdFailCode(AdManView.this, adData.unitName, "404", "no fill", adData.adType);
            }
        });
    }

    /** Sets the handler that callbacks run on; null keeps the main thread. */
    public void H(Handler handler) {
        if (handler != null) this.handler = handler;
    }

    /** Places the ad view in its container. */
    public void r(ViewGroup container) {
        if (getParent() == null) container.addView(this);
    }

    /** Releases the view. */
    public void C() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** Pauses. */
    public void D() {
    }

    /** Resumes. */
    public void E() {
    }
}

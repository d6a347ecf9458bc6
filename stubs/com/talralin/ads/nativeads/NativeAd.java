// Stand-in for the missing talralin ADX native-ad SDK (this tree carries only its old MoPub-based factory).
// No ad service is rebuilt: every load answers "no fill" through the listeners, and no network is used.
package com.talralin.ads.nativeads;

import android.view.View;

/** A loaded native ad; the stand-in never loads one. */
public class NativeAd {
    public interface NativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    public void destroy() {
    }
}

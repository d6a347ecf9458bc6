// Stand-in for the missing talralin ADX native-ad SDK (this tree carries only its old MoPub-based factory).
// No ad service is rebuilt: every load answers "no fill" through the listeners, and no network is used.
package com.talralin.ads.nativeads.event;

public interface NativeAdLoadedListener {
    void onAdLoaded(int position);

    void onAdRemoved(int position);
}

// Stand-in for the Lorrera ad SDK's banner callback (the SDK is not in this tree and no registry serves it).
package com.lorrera.sdk.callback;

public interface iBannerCallback {
    void onAdClicked();

    void onLoadedAdInfo(boolean isSuccess, String message);
}

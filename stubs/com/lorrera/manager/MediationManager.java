// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.manager;

import android.content.Context;

import com.lorrera.manager.nativeadview.NativeAdViewItem;

import org.json.JSONObject;

/** Tries the ad networks the sort list names; none of their SDKs is here, so loading answers "No fill". */
public class MediationManager {
    private final String adType;

    public MediationManager(Context context, JSONObject sortList, String adType, NativeAdViewItem viewItem) {
        this.adType = adType;
    }

    public void LoadMediation(iMobonMediationCallback callback) {
        callback.onLoadedAdData(adType, null);
        callback.onAdFailedToLoad(null, "No fill");
    }
}

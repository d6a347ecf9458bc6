// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.manager;

import com.lorrera.adapters.AdapterObject;

public interface iMobonMediationCallback {
    void onLoadedAdData(String adapterName, AdapterObject adapterObject);

    void onAdAdapter(AdapterObject adapterObject);

    void onAdFailedToLoad(AdapterObject adapterObject, String errorType);

    void onAdRequest(String uri);

    void onAdFailedAdapterName(String uri);

    void onAdClicked();

    void onAppFinish();

    void onAdClosed();

    void onAdCancel();

    void onAdImpression();
}

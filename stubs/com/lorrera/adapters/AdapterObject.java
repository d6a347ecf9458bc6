// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.adapters;

import com.lorrera.sdk.loader.MMAdData;

/** One ad network's adapter in the mediation. */
public abstract class AdapterObject {
    private final String name;
    protected MMAdData adData;

    protected AdapterObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public MMAdData getAdData() {
        return adData;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
    }
}

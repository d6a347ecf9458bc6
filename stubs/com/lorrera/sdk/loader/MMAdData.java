// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.sdk.loader;

/** An ad an adapter loaded, as the ad server's JSON. */
public class MMAdData {
    public String jsonData;
}

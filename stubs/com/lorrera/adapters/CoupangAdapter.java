// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.adapters;

/** A shop network's product ads. */
public class CoupangAdapter extends AdapterObject {
    public CoupangAdapter() {
        super("coupang");
    }
}

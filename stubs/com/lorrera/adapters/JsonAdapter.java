// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.adapters;

/** The ad server's own ads, delivered as JSON. */
public class JsonAdapter extends AdapterObject {
    public JsonAdapter() {
        super("json");
    }
}

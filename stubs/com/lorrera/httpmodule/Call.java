// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.httpmodule;

import java.io.IOException;

/** A request to the ad server: enqueueing it fails at once as offline. */
public class Call {
    private final String url;

    public Call(String url) {
        this.url = url;
    }

    public void enqueue(Callback callback) {
        callback.onFailure(this, new IOException("offline: " + url));
    }
}

// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.sdk.api.callbacks;

import java.io.IOException;

public interface LorreRaApiCallback {
    void onFailure(IOException e);

    void onSuccess(String response);
}

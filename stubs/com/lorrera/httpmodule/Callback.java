// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.httpmodule;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, MobonResponse response);
}

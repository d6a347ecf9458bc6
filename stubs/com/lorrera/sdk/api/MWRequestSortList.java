// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;

import java.util.HashMap;

/** Asks which ad networks to try, in order, for a banner unit. */
public class MWRequestSortList extends MWBaseApiRequest {
    public MWRequestSortList(Context context, String scriptNo) {
        super("sortList");
        this.context = context;
        this.logName = "MWRequestSortList";
        this.params = new HashMap<>();
        params.put("s", scriptNo);
    }

    public void execute(LorreRaApiCallback callback) {
        this.callback = callback;
        fetch(HttpMethod.GET);
    }
}

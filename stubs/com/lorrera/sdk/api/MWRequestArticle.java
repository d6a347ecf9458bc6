// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.sdk.api.common.MWBaseApiRequest;

import java.util.HashMap;

/** The article banner's article for a unit. */
public class MWRequestArticle extends MWBaseApiRequest {
    public MWRequestArticle(Context context, String articleUnitId) {
        super("article");
        this.context = context;
        this.logName = "MWRequestArticle";
        this.params = new HashMap<>();
        params.put("unit", articleUnitId);
    }

    public void execute(com.lorrera.sdk.api.callbacks.LorreRaApiCallback callback) {
        this.callback = callback;
        fetch(HttpMethod.GET);
    }
}

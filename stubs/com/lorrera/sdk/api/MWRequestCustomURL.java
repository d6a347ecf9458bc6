// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.sdk.api.common.MWBaseApiRequest;

import java.util.HashMap;

/** A call to an address the ad gives (custom impressions). */
public class MWRequestCustomURL extends MWBaseApiRequest {
    public MWRequestCustomURL(Context context, String url, String logName) {
        super(url);
        this.context = context;
        this.logName = "MWRequestCustomURL";
        this.params = new HashMap<>();
        this.logName = logName;
    }

    public static void requestWith(Context context, String url, String logName) {
        new MWRequestCustomURL(context, url, logName).fetch(HttpMethod.GET);
    }
}

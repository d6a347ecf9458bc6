// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.sdk.api.common.MWBaseApiRequest;

import java.util.HashMap;

/** A DSP ad's impression, sent to its tracking address. */
public class MWRequestSendDspImpression extends MWBaseApiRequest {
    public MWRequestSendDspImpression(Context context, String pos, String trackUrl, String impkey, String mediaKey) {
        super(trackUrl);
        this.context = context;
        this.logName = "MWRequestSendDspImpression";
        this.params = new HashMap<>();
        params.put("s", pos);
        params.put("impkey", impkey);
        params.put("media_key", mediaKey);
    }

    public static void requestWith(Context context, String pos, String trackUrl, String impkey, String mediaKey) {
        new MWRequestSendDspImpression(context, pos, trackUrl, impkey, mediaKey).fetch(HttpMethod.GET);
    }
}

// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.sdk.api.common.MWBaseApiRequest;

import java.util.HashMap;

/** The sort list's impression. */
public class MWRequestSortListImpression extends MWBaseApiRequest {
    public MWRequestSortListImpression(Context context, String mediaKey, String pos, String impkey) {
        super("sortListImpression");
        this.context = context;
        this.logName = "MWRequestSortListImpression";
        this.params = new HashMap<>();
        params.put("media_key", mediaKey);
        params.put("s", pos);
        params.put("impkey", impkey);
    }

    public static void requestWith(Context context, String mediaKey, String pos, String impkey) {
        new MWRequestSortListImpression(context, mediaKey, pos, impkey).fetch(HttpMethod.GET);
    }
}

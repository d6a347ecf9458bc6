// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it): the
// ad server's answer, read from its JSON.
package com.lorrera.sdk.models;

import org.json.JSONArray;
import org.json.JSONObject;

/** The answer's logo, impression address and ads. */
public class AdDataResponseDataModel {
    private final JSONObject data;

    public AdDataResponseDataModel(JSONObject data) {
        this.data = data;
    }

    public String getLogoUrl() {
        return data.optString("logoUrl");
    }

    public String getLogoDefault() {
        return data.optString("logoDefault");
    }

    public String getImpUrl() {
        return data.optString("impUrl");
    }

    /** The first ad, or null when there is none. */
    public AdDataModel getFirstAd() {
        JSONArray ads = data.optJSONArray("ads");
        JSONObject first = ads == null ? null : ads.optJSONObject(0);
        return first == null ? null : new AdDataModel(first);
    }
}

// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it): the
// ad server's answer, read from its JSON.
package com.lorrera.sdk.models;

import org.json.JSONObject;

public class AdDataResponseModel {
    private final AdDataResponseDataModel data;

    public AdDataResponseModel(JSONObject response) {
        JSONObject object = response.optJSONObject("data");
        data = new AdDataResponseDataModel(object == null ? new JSONObject() : object);
    }

    public AdDataResponseDataModel getData() {
        return data;
    }
}

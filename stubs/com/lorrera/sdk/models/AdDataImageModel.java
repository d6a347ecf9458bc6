// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it): the
// ad server's answer, read from its JSON.
package com.lorrera.sdk.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** An ad's image addresses per size (e.g. "BANNER_300x250"). */
public class AdDataImageModel {
    private final JSONObject images;

    public AdDataImageModel(JSONObject images) {
        this.images = images;
    }

    public ArrayList<String> getImageArray(String size) {
        ArrayList<String> urls = new ArrayList<>();
        JSONArray array = images.optJSONArray(size);
        for (int i = 0; array != null && i < array.length(); i++) urls.add(array.optString(i));
        return urls;
    }
}

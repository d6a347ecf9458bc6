// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.sdk.models;

import org.json.JSONObject;

/** An article: its title and where it links. */
public class LorreraArticleModel {
    public final String title;
    public final String linkUrl;

    public LorreraArticleModel(JSONObject data) {
        title = data.optString("title");
        linkUrl = data.optString("linkUrl");
    }
}

// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it): the
// ad server's answer, read from its JSON.
package com.lorrera.sdk.models;

import org.json.JSONObject;

/** One ad: a banner (its images and logo) or a product (code, name, price, image, address). */
public class AdDataModel {
    private final JSONObject ad;

    public AdDataModel(JSONObject ad) {
        this.ad = ad;
    }

    public AdDataImageModel getAdImageModel() {
        JSONObject images = ad.optJSONObject("images");
        return new AdDataImageModel(images == null ? new JSONObject() : images);
    }

    public String getCustom08() {
        return ad.optString("custom08");
    }

    public String getpCode() {
        return ad.optString("pCode");
    }

    public String getpUrl() {
        return ad.optString("pUrl");
    }

    public String getaLogoDefault() {
        return ad.optString("aLogoDefault");
    }

    public String getpImg() {
        return ad.optString("pImg");
    }

    public String getpNm() {
        return ad.optString("pNm");
    }

    public String getpPrice() {
        return ad.optString("pPrice");
    }
}

// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it).
// Its image module hands the loading on to the served Glide 4.
package com.lorrera.imgmodule;

import android.graphics.drawable.Drawable;

public class RequestManager {
    private final com.bumptech.glide.RequestManager glide;

    RequestManager(com.bumptech.glide.RequestManager glide) {
        this.glide = glide;
    }

    public RequestBuilder<Drawable> load(String url) {
        return new RequestBuilder<>(glide.load(url));
    }
}

// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it).
// Its image module hands the loading on to the served Glide 4.
package com.lorrera.imgmodule;

import android.content.Context;

import com.bumptech.glide.Glide;

public class ImageModule {
    public static RequestManager with(Context context) {
        return new RequestManager(Glide.with(context));
    }
}

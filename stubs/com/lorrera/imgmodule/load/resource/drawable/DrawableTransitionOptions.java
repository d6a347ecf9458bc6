// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it).
// Its image module hands the loading on to the served Glide 4.
package com.lorrera.imgmodule.load.resource.drawable;

public class DrawableTransitionOptions {
    public final com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions glide;

    private DrawableTransitionOptions(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions glide) {
        this.glide = glide;
    }

    public static DrawableTransitionOptions withCrossFade() {
        return new DrawableTransitionOptions(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
    }
}

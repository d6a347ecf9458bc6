// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it).
// Its image module hands the loading on to the served Glide 4.
package com.lorrera.imgmodule;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lorrera.imgmodule.load.resource.drawable.DrawableTransitionOptions;

public class RequestBuilder<T> {
    private com.bumptech.glide.RequestBuilder<T> glide;

    RequestBuilder(com.bumptech.glide.RequestBuilder<T> glide) {
        this.glide = glide;
    }

    @SuppressWarnings("unchecked")
    public RequestBuilder<T> transition(DrawableTransitionOptions options) {
        glide = glide.transition((com.bumptech.glide.TransitionOptions<?, ? super T>) (Object) options.glide);
        return this;
    }

    public RequestBuilder<T> placeholder(Drawable drawable) {
        glide = glide.placeholder(drawable);
        return this;
    }

    public RequestBuilder<T> centerCrop() {
        glide = glide.centerCrop();
        return this;
    }

    public RequestBuilder<T> fitCenter() {
        glide = glide.fitCenter();
        return this;
    }

    public void into(ImageView view) {
        glide.into(view);
    }
}

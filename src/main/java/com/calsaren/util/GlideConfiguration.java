/*
 * Glide module that sets an 80 MB disk cache and 32-bit ARGB decoding as the default. It registers
 * a stream loader ahead of the built-in ones and turns off manifest module scanning.
 */
package com.CalsaRen.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.engine.b.i;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

public class GlideConfiguration extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024L keeps the product in long arithmetic: 1024 × 1024 × 80 = 83,886,080.
        builder.setDiskCache(new i(context, 1024L * 1024 * 80));   //80mb
        
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // prepend puts this loader ahead of any loader already registered for the same model and
        // data types.
        registry.prepend(l.class, InputStream.class, new             StreamLoader.Factory());
    }
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }    
}

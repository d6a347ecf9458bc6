/*
 * Configures Glide for the whole app: an 80 MB internal disk cache, ARGB_8888 as the default
 * decode format, and network image fetches through OkHttp, with GlideModule discovery from the
 * manifest turned off.
 */
package com.calsaren.util

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import java.io.InputStream

class GlideConfiguration : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 80 MB disk cache
        builder.setDiskCache(com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, 83886080L))
        builder.setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val client = TrustAllClientFactory.createTrustAllClient()
        // Replaces Glide's GlideUrl-to-stream loader, so every URL fetch uses the client returned
        // by createTrustAllClient, built once when Glide registers its components.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
    }

    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}

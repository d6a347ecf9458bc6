package com.calsaren.util

import android.graphics.Bitmap
import com.android.volley.toolbox.ImageLoader

/**
 * 이미지 캐쉬 사용안함
 */
class NoOpImageCache : ImageLoader.ImageCache {

    /**
     * Every lookup misses, so ImageLoader loads each image again.
     */
    override fun getBitmap(url: String): Bitmap? {
        return null // 항상 새 이미지를 로드 (캐시 사용 안함)
    }

    override fun putBitmap(url: String, bitmap: Bitmap) {
        // 아무 동작도 하지 않음 (저장하지 않음)
    }
}

/*
 * Pairs an integer type with a URL, and both equality and hashing depend on url alone.
 */
package com.calsaren.bean

import android.text.TextUtils

class WebLogData(var type: Int, var url: String) {
    override fun equals(other: Any?): Boolean {
        return if (other is WebLogData) {
            // An empty url makes equals return false, even against the same instance.
            if (!TextUtils.isEmpty(url)) {
                url == other.url
            } else false
        } else false
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }
}

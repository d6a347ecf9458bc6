package com.calsaren.bean

import android.text.TextUtils

class VillageProductDeal : ProductDeal() {
    var cid: String? = null

    var latitude: String? = null

    var longitude: String? = null

    // Returns 0.0 when the latitude is empty or not a number.
    fun getLangitude(): Double {
        var r = 0.0
        try {
            if (!TextUtils.isEmpty(latitude)) {
                // Example: "37.56" gives 37.56, while "abc" throws and leaves r at 0.0.
                r = latitude!!.toDouble()
            }
        } catch (e: NumberFormatException) {
        }
        // A result of 0.0 cannot be told apart from a real zero coordinate.
        return r
    }

    // Returns 0.0 when the longitude is empty or not a number.
    fun getLongitude_2(): Double {
        var r = 0.0
        try {
            if (!TextUtils.isEmpty(longitude)) {
                r = longitude!!.toDouble()
            }
        } catch (e: NumberFormatException) {
        }
        return r
    }
}

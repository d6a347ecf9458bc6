package com.calsaren.base

import android.content.Context
import com.calsaren.bean.BrandKey
import com.calsaren.util.ImageLoader2

/**
 * The deal list adapter that holders and screens name; its click, like and logging jobs stand in
 * BaseDealDelegate.
 */
abstract class BaseDealAdapter : BaseDealDelegate {
    constructor(context: Context) : super(context)
    constructor(context: Context, imageLoader: ImageLoader2) : super(context, imageLoader)

    /** The top banner of a list: its image, the page it opens and the shop it names. */
    var bannerImage: String? = null
    var bannerLink: String? = null
    var bannerSid: String? = null
    var bannerShopName: String? = null

    /** The list's category name and the brands its filter row offers. */
    var categoryName: String? = null
    var brandList: ArrayList<BrandKey>? = null
}

/*
 * Holds a brand's name and URL, both null until assigned.
 */
package com.calsaren.bean

class OutletBrand {

    var brand_url: String? = null
    var brand_name: String? = null
}

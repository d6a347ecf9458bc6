/*
 * A selectable brand entry with a key, name, image URL and chosung. The constructors differ in
 * which fields they set and in whether a view type is passed to SelectableItem.
 */
package com.calsaren.bean

import com.calsaren.base.SelectableItem

class BrandItem : SelectableItem {
    var brand_key : String? = null
    /**
     * Declared lateinit, but every constructor assigns it, so it is set once construction
     * finishes.
     */
    lateinit var brand_name : String
    var img_url : String? = null
    var chosung : String?= null

    constructor(brand_name : String, chosung : String?, viewType : Int) : super(viewType) {
        this.brand_name = brand_name
        this.chosung = chosung
    }

    constructor(brand_key: String?, brand_name: String, img_url: String?, chosung: String?, viewType: Int) : super(viewType) {
        this.brand_key = brand_key
        this.brand_name = brand_name
        this.img_url = img_url
        this.chosung = chosung
    }

    /**
     * Passes no view type to the superclass and leaves chosung null.
     */
    constructor(brand_key: String?, brand_name: String, img_url: String?) : super() {
        this.brand_key = brand_key
        this.brand_name = brand_name
        this.img_url = img_url
    }

    /**
     * Joins each field after a label; null fields appear as "null".
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("brand_key ").append(brand_key)
                .append(" brand_name ").append(brand_name)
                .append(" img_ur ").append(img_url)
                .append(" chosung ").append(chosung)
        return builder.toString()
    }
}

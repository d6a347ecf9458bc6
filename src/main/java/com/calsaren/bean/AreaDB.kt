/*
 * Area entry for selection lists. Four constructors differ in how many fields they fill and
 * whether they pass a view type to FilterAreaSelectItem. Equality and hashing follow aid when it
 * is non-empty and defer to the superclass otherwise.
 */
package com.calsaren.bean

import android.text.TextUtils

open class AreaDB : FilterAreaSelectItem {
    var aid: String? = null
    /**
     * Has no initializer, so every constructor must assign it.
     */
    var aname: String
    var one_depth: String? = null
    var two_depth: String? = null
    var hzoneyn = 0
    var hzone_x = 0.0
    var hzone_y = 0.0
    /** Selected children of this one-depth area in the area picker (1 when the area itself is chosen). */
    var selectCount = 0

    /**
     * Passes no view type, so the superclass no-argument constructor runs.
     */
    constructor(aid: String?, aname: String, one_depth: String?, two_depth: String?,
                hzoneyn: Int, hzone_x: Double, hzone_y: Double) {
        this.aid = aid
        this.aname = aname
        this.one_depth = one_depth
        this.two_depth = two_depth
        this.hzoneyn = hzoneyn
        this.hzone_x = hzone_x
        this.hzone_y = hzone_y
    }

    constructor(aid: String?, aname: String, one_depth: String?, two_depth: String?,
                hzoneyn: Int, hzone_x: Double, hzone_y: Double, viewType: Int) : super(viewType) {
        this.aid = aid
        this.aname = aname
        this.one_depth = one_depth
        this.two_depth = two_depth
        this.hzoneyn = hzoneyn
        this.hzone_x = hzone_x
        this.hzone_y = hzone_y
    }

    /**
     * Sets neither aid nor the coordinates, so equality for these entries falls back to the
     * superclass.
     */
    constructor(aname: String, viewType: Int, isSelected: Boolean) : super(viewType) {
        this.aname = aname
        this.isSelected = isSelected
    }

    constructor(aname: String, one_depth: String?, viewType: Int, isSelected: Boolean) : super(viewType) {
        this.aname = aname
        this.one_depth = one_depth
        this.isSelected = isSelected
    }

    /**
     * For example, two entries with aid "11" are equal even when aname differs, while an entry
     * with null or empty aid uses super.equals.
     */
    override fun equals(o: Any?): Boolean {
        return if (o is AreaDB && !TextUtils.isEmpty(aid)) {
            aid == o.aid
        } else super.equals(o)
    }

    /**
     * Mirrors equals by hashing aid when present, so equal entries land in the same set or map
     * bucket.
     */
    override fun hashCode(): Int {
        return if (!TextUtils.isEmpty(aid)) aid!!.hashCode() else super.hashCode()
    }

    override fun toString(): String {
        return "AreaDB [aid=" + aid + ", aname=" + aname + ", one_depth=" + one_depth + ", two_depth=" + two_depth + ", hzoneyn=" + hzoneyn + ", hzone_x=" + hzone_x + ", hzone_y=" + hzone_y + "]"
    }
}

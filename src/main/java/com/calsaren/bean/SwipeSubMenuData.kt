/*
 * One swipe sub-menu entry with an id, a name, a count and an optional image URL.
 */
package com.calsaren.bean

class SwipeSubMenuData {
    var cid = ""
    var cname = ""
    var image_url: String? = null
    var count: Int = 0

    /**
     * Text-only entry, so image_url stays null.
     */
    constructor(cid: String, cname: String, count: Int) {
        this.cid = cid
        this.cname = cname
        this.count = count
    }

    /**
     * Variant that takes an image URL, which may still be null.
     */
    constructor(cid: String, cname: String, image_url: String?, count: Int) {
        this.cid = cid
        this.cname = cname
        this.image_url = image_url
        this.count = count
    }
}

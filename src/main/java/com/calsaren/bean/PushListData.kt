/*
 * One push-history entry shown as a list row through ViewTypeInfo. Callers can read the server
 * fields but not assign them. new_yn is the only private flag with a public setter, while
 * isImgOpen and rank are freely mutable view state.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class PushListData : ViewTypeInfo() {

    var did: String? = null
        private set
    var body: String? = null
        private set
    var title: String? = null
        private set
    var title2: String? = null
        private set
    var shop_name: String? = null
        private set
    var send_date: String? = null
        private set
    var img_path: String? = null
        private set
    var mweb_url: String? = null
        private set
    var body2: String? = null
        private set
    var sid: String? = null
        private set
    private var new_yn: String? = null
    private var sold_out_yn: String? = null
    private var pmsgid: String? = null

    var isImgOpen: Boolean = false
    var rank: Int = 0

    /**
     * The match is exact and case-sensitive: only "Y" gives true, while "y" or null give false.
     */
    val isNewYn: Boolean
        get() = "Y" == new_yn

    fun setNewYn(new_yn: String?) {
        this.new_yn = new_yn
    }

    /**
     * Same exact "Y" check as isNewYn, applied to sold_out_yn.
     */
    fun isSoldOutYn(): Boolean {
        return "Y" == sold_out_yn
    }
}

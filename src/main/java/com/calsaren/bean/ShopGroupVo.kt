/*
 * Carries a code, mdate_hhmiss, a message and a group list; ShopGroupDataDB stores the gid it is
 * built with in the inherited code field.
 */
package com.calsaren.bean

class ShopGroupVo {

    var code: String? = null
    var mdate_hhmiss: String? = null
    var msg: String? = null
    var shop_group_list: ArrayList<ShopGroupDataVo>? = null

    open class ShopGroupDataVo{
        var code: String? = null
        var name: String? = null
    }

    class ShopGroupDataDB(gid: String?, name: String?) : ShopGroupDataVo() {
        var chosung: String? = null
        init {
            this.code = gid
            this.name = name
        }
    }
}

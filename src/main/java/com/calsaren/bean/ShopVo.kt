/*
 * Carries a code, mdate_hhmiss, a message and a list of ShopDataVo rows. ShopDataVo adds shop
 * fields and a selection flag to SelectableItem, and ShopDataDB adds chosung and isOutherItems,
 * with constructors that fill different field combinations. Constructors that take a sid but no
 * isSelect clear the flag, while those taking an Int isSelect set it from that value.
 */
package com.calsaren.bean

import com.calsaren.base.SelectableItem

class ShopVo {

    var code: String? = null
    var mdate_hhmiss: String? = null
    var msg: String? = null
    var shop_list: ArrayList<ShopDataVo>? = null

    open class ShopDataVo : SelectableItem {
        var sid: String? = null
        var name: String? = null
        var groupCode: String? = null
        var majoryn: Int = 0
        var count: Long = 0

        /**
         * Calls SelectableItem's no-argument constructor, which the last two ShopDataDB
         * constructors also reach implicitly because they name no super call.
         */
        constructor()

        constructor(viewType: Int) : super(viewType) {}

        /**
         * Starts true, so a row built without an explicit choice counts as selected.
         */
        var isSelect = true
    }

    class ShopDataDB : ShopDataVo {
        var isOutherItems: Boolean = false
        var chosung: String? = null

        /**
         * Builds a row with no sid, and isSelect keeps its default of true.
         */
        constructor(name: String?, groupCode: String?, viewType: Int) : super(viewType) {
            super.name = name
            super.groupCode = groupCode
        }

        constructor(name: String?, groupCode: String?, chosung: String?, viewType: Int) : super(viewType) {
            super.name = name
            super.groupCode = groupCode
            this.chosung = chosung
        }

        /**
         * Passing a view type routes through ShopDataVo(viewType), and this row starts unselected.
         */
        constructor(sid: String?, name: String?, majoryn: Int, chosung: String?, viewType: Int, groupCode: String?) : super(viewType) {
            super.sid = sid
            super.name = name
            super.majoryn = majoryn
            this.chosung = chosung
            super.groupCode = groupCode
            super.isSelect = false
        }

        constructor(sid: String?, name: String?, majoryn: Int, chosung: String?, viewType: Int, groupCode: String?, count: Long) : super(viewType) {
            super.sid = sid
            super.name = name
            super.majoryn = majoryn
            this.chosung = chosung
            super.groupCode = groupCode
            super.isSelect = false
            super.count = count
        }

        /**
         * isSelect arrives as an Int: 1 gives true, and any other value, such as 0 or 2, gives
         * false.
         */
        constructor(sid: String?, name: String?, majoryn: Int, chosung: String?, groupCode: String?, isSelect: Int, viewType: Int) : super(viewType) {
            super.sid = sid
            super.name = name
            super.majoryn = majoryn
            this.chosung = chosung
            super.groupCode = groupCode
            super.isSelect = isSelect == 1
        }

        /**
         * Like the sid-bearing view-type constructor but with no view type, because it goes
         * through the no-argument super constructor.
         */
        constructor(sid: String?, name: String?, majoryn: Int, chosung: String?, groupCode: String?) {
            super.sid = sid
            super.name = name
            super.majoryn = majoryn
            this.chosung = chosung
            super.groupCode = groupCode
            super.isSelect = false
        }

        constructor(sid: String?, name: String?, majoryn: Int, chosung: String?, groupCode: String?, isSelect: Int) {
            super.sid = sid
            super.name = name
            super.majoryn = majoryn
            this.chosung = chosung
            super.groupCode = groupCode
            super.isSelect = isSelect == 1
        }

        /**
         * Rows are equal when their sid values match, so two rows that both have a null sid
         * compare equal whatever their names.
         */
        override fun equals(obj: Any?): Boolean {
            return if (obj is ShopDataDB) {
                obj.sid == sid
            } else false
        }
    }
}

/*
 * Mutable filter settings: four Int-keyed string maps, ShopAddData entries keyed by string, and a
 * position array.
 */
package com.calsaren.bean

class SettingData(var localParam: HashMap<Int, String>, var categoryParam: HashMap<Int, String>, var sortParam: HashMap<Int, String>, var optionParam: HashMap<Int, String>, var shopParam: HashMap<String, ShopAddData>, var position: IntArray) {

    class ShopAddData {
        var name: String? = null
        var section: Int = 0
        var sid: String? = null
        /**
         * A newly created entry starts selected.
         */
        var isSelect = true
    }
}

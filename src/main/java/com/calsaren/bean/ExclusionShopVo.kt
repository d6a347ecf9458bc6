package com.calsaren.bean

class ExclusionShopVo {
    var code: String? = null
    var msg: String? = null
    var shop_list: ArrayList<ShopData> = ArrayList()
    private var mShopData: ShopData? = null

    // Creates a new ShopData on every access
    val shopData: ShopData
        get() {
            mShopData = ShopData()
            // The field was just assigned a new object, so this !! cannot throw.
            return mShopData!!
        }

}

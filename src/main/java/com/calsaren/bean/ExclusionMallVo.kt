package com.calsaren.bean

class ExclusionMallVo {
    var code: String? = null
    var msg: String? = null
    var mall_list: ArrayList<MallData> = ArrayList()
    private var mMallData: MallData? = null

    // Creates a new MallData on every access
    val mallData: MallData
        get() {
            mMallData = MallData()
            // The field was just assigned a new object, so this !! cannot throw.
            return mMallData!!
        }

}

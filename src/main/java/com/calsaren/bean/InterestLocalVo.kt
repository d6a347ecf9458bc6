/*
 * Holds an area-list response with an initially empty area_list; each getLocalData call stores and
 * returns a new LocalData.
 */
package com.calsaren.bean

class InterestLocalVo {

    var code: String? = null
    var msg: String? = null
    var area_list: ArrayList<LocalData> = ArrayList()


    private var localData: LocalData? = null

    fun getLocalData(): LocalData? {
        localData = LocalData()
        return localData
    }
}

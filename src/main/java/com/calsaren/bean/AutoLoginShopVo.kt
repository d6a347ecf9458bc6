/*
 * Holds a response's code, msg and groups, each pairing a group_sid with shop ids, and flattens
 * every group–shop pair into AutoLoginShopDB rows that are passed to
 * AutoLoginShopDatabaseHelper.saveAutoLoginShops.
 */
package com.calsaren.bean

import android.content.Context
import com.calsaren.database.helper.AutoLoginShopDatabaseHelper
import com.google.gson.annotations.SerializedName

class AutoLoginShopVo {
    var code: String? = null
    var msg: String? = null

    @SerializedName("group_sid_list")
    var groupSidList: List<GroupSidList>? = null

    fun insertAutoLoginShopList(context: Context) {
        val autoLoginShopDBS = ArrayList<AutoLoginShopDB>()
        // A null or empty group list still reaches the save call, with an empty row list.
        if (groupSidList != null) {
            if (!groupSidList!!.isEmpty()) {
                // Inside the loop, groupSidList names the current group and not the property.
                for (groupSidList in groupSidList!!) {
                    // Each group must carry a non-null shopList; a group with shops a and b yields
                    // two rows sharing its groupSid.
                    for (shopSid in groupSidList.shopList!!)
                        autoLoginShopDBS.add(AutoLoginShopDB(groupSidList.groupSid, shopSid))
                }
            }
        }
        AutoLoginShopDatabaseHelper.saveAutoLoginShops(context, autoLoginShopDBS)
    }

    class GroupSidList {
        @SerializedName("group_sid")
        var groupSid: String? = null

        @SerializedName("shop_list")
        var shopList: List<String>? = null

        override fun toString(): String {
            return "GroupSidList{" +
                    "shopList=" + shopList +
                    ", groupSid='" + groupSid + '\'' +
                    '}'
        }
    }

    override fun toString(): String {
        return "AutoLoginShopVo{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", groupSidList=" + groupSidList +
                '}'
    }
}

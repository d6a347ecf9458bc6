/*
 * Builds the label for the current shop filter from a comma-separated list of shop ids kept in
 * GlobalSettings; a separate list is used when the context is SearchResultActivity.
 * formatShopLabel trims the id string, splits it, and splits the shops from CommonDataManager into
 * those listed and those not listed. The label is "전체" when no shop is unlisted, the single
 * unlisted shop's name when there is one, and otherwise the first unlisted name plus a count. When
 * no shop is unlisted, the stored id list is also cleared.
 */
package com.calsaren.util

import android.content.Context
import com.calsaren.bean.ShopVo
import com.calsaren.global.GlobalSettings

object ShopNameFormatter {
    fun getDefaultShopLabel(context: Context?): String {
        val shopnos = if (context?.javaClass?.name == "com.calsaren.activity.SearchResultActivity") {
            GlobalSettings.getSearchShopIds()
        } else {
            GlobalSettings.getShopIds()
        }

        return formatShopLabel(context, shopnos)
    }

    fun formatShopLabel(context: Context?, shopnos: String?): String {
        var shopName = "전체"

        if (shopnos == null) {
            return shopName
        }

        // Trim leading and trailing whitespace / control characters
        var st = 0
        var end = shopnos.length - 1
        var start = st
        var isStart = false

        while (start <= end) {
            val ch = shopnos[if (isStart) end else start]
            val match = ch.code <= ' '.code
            if (!isStart) {
                if (!match) {
                    isStart = true
                } else {
                    start++
                }
            } else {
                if (!match) {
                    break
                } else {
                    end--
                }
            }
        }
        st = start

        val trimmed = shopnos.subSequence(st, end + 1).toString()

        if (trimmed.length > 0) {
            val orderedShopnos = ArrayList(listOf(*trimmed.split(",".toRegex()).toTypedArray()))
            val commonDataManager = CommonDataManager.getInstance()
            val shopvos = commonDataManager.getSearchShops(context!!)
            val registedShops = ArrayList<ShopVo.ShopDataDB>()
            val unregistedShops = ArrayList<ShopVo.ShopDataDB>()

            if (shopvos != null) {
                for (vo in shopvos) {
                    // Each listed id is removed after its first match, so a second shop with the
                    // same sid goes to the unlisted group unless that id was listed twice.
                    if (orderedShopnos.contains(vo.sid)) {
                        registedShops.add(vo)
                        orderedShopnos.remove(vo.sid)
                    } else {
                        unregistedShops.add(vo)
                    }
                }
            }

            if (unregistedShops.size == 0) {
                if (context?.javaClass?.name == "com.calsaren.activity.SearchResultActivity") {
                    GlobalSettings.setSearchShopIds(null)
                } else {
                    GlobalSettings.setShopIds(null)
                }

                shopName = "전체"
            } else if (unregistedShops.size == 1) {
                shopName = unregistedShops[0].name ?: ""
            } else if (registedShops.size > 0) {
                // Example: with 10 shops and 3 of them listed, the label is the first unlisted
                // name followed by "외 " and 10 - 3 - 1 = 6.
                shopName =
                    unregistedShops[0].name + "외 " + ((shopvos?.size ?: 0) - registedShops.size - 1)
            }
        }

        return shopName
    }
}

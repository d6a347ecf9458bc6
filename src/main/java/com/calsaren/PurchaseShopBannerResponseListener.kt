package com.calsaren

import com.android.volley.VolleyError
import com.calsaren.bean.PurchaseShopBannerListVo
import com.calsaren.network.ApiResponse
import com.calsaren.util.CommonDataManager
import com.calsaren.util.GsonUtil
import org.json.JSONObject

class PurchaseShopBannerResponseListener : ApiResponse() {

    override fun onResponse(obj: Any) {
        handleResponse(obj as JSONObject)
    }

    override fun onError(error: VolleyError) {

    }

    fun handleResponse(response: JSONObject) {
        val obj = GsonUtil.fromJson(response, PurchaseShopBannerListVo::class.java)

        // Only code "200" replaces the stored list. Other codes and network errors leave it
        // unchanged.
        if (obj != null && "200" == obj.code) {
            val purchaseShopBannerList = ArrayList<PurchaseShopBannerListVo.PurchaseShopBannerList>()
            // A "200" response without purchase_shop_banner_list throws here.
            for (purchaseShopBanner in obj.purchase_shop_banner_list!!) {
                purchaseShopBannerList.add(purchaseShopBanner)
            }
            CommonDataManager.getInstance().setSearchHistory(purchaseShopBannerList)
        }
    }
}

/*
 * Parses a shop banner list response. On code "200", every banner is copied into a new ArrayList
 * that replaces the list held by CommonDataManager. A network error changes nothing.
 */
package com.calsaren

import com.android.volley.VolleyError
import com.calsaren.bean.PurchaseShopBannerListVo
import com.calsaren.network.ApiResponse
import com.calsaren.util.CommonDataManager
import com.calsaren.util.GsonUtil
import org.json.JSONObject

class PurchaseShopBannerResponseListener : ApiResponse() {

    override fun onResponse(response: Any) {
        handleResponse(response as JSONObject)
    }

    override fun onError(error: VolleyError) {

    }

    fun handleResponse(response: JSONObject) {
        val vo = GsonUtil.fromJson(response, PurchaseShopBannerListVo::class.java)

        // A null parse result or any other code leaves the stored banners untouched.
        if (vo != null && "200" == vo.code) {
            val purchaseShopBannerList = ArrayList<PurchaseShopBannerListVo.PurchaseShopBannerList>()
            for (purchaseShopBanner in vo.purchase_shop_banner_list!!) {
                purchaseShopBannerList.add(purchaseShopBanner)
            }
            CommonDataManager.getInstance().setPurchaseShopBanners(purchaseShopBannerList)
        }
    }
}

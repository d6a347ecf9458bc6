package com.calsaren

import com.calsaren.bean.CategoryVo
import com.calsaren.database.helper.CategoryHelper
import com.calsaren.global.GlobalApplication
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.util.GsonUtil
import org.json.JSONObject

/** The category list at start: a "200" answer replaces the stored category tree and its date. */
class SplashCategoryListListener : ApiResponse() {

    override fun onResponse(response: JSONObject) {
        val vo = GsonUtil.fromJson(response, CategoryVo::class.java)
        if ("200" == vo.code) {
            CategoryHelper.saveCategoryTree(GlobalApplication.appContext, vo.cate_list)
            GlobalSettings.setCategoryMdate(vo.mdate_hhmiss)
        }
    }
}

/*
 * A deal with ranking-change data: change_type holds one of the companion codes, and getChangeRank
 * returns change_rank with its hyphens removed.
 */
package com.calsaren.bean

import android.text.TextUtils

class BestDealInfo : ProductListVo.DealInfo() {
    var big_img_yn = 0
    var change_type // 변경타입
            : String? = null
    var change_rank // 변경 구간
            : String? = null

    /**
     * Returns "" for a null or empty value; otherwise every "-" is removed, so "-3" becomes "3".
     */
    fun getChangeRank() : String{
        return if (change_rank == null || TextUtils.isEmpty(change_rank)) {
            ""
        } else {
            val temp = change_rank
            temp!!.replace("-", "")
        }
    }

    companion object {
        const val CHANGE_TYPE_UP = "U"
        const val CHANGE_TYPE_DOWN = "D"
        const val CHANGE_TYPE_NONE = "-"
        const val CHANGE_TYPE_NEW = "N"
    }
}

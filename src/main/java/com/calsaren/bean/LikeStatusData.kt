/*
 * Pairs a like status with a did string.
 */
package com.calsaren.bean

import android.text.TextUtils

/**
 * 좋아요주세요(찜) 여부 상태값을 유지하기 위한 데이터
 */
class LikeStatusData(status: Int, did: String) {

    var status: Int = 0
    var did: String

    init {
        this.status = status
        this.did = did
    }

    /**
     * Equality depends only on a non-empty matching did and ignores status; any other type falls
     * back to super.equals.
     */
    override fun equals(o: Any?): Boolean {
        return if (o is LikeStatusData) {
            !TextUtils.isEmpty(did) && did == o.did
        } else super.equals(o)
    }

    /**
     * Builds a new ProductDeal on every read, with only did set.
     */
    val productDeal: ProductDeal
        get() {
            val pd = ProductDeal()
            pd.did = did
            return pd
        }


}

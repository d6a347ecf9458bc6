package com.calsaren.bean

/**
 * 상품별로 좋아요주세요 목록
 */
class LikeProductVo {
    /**
     * total_deal_cnt is a separate field and is not derived from list_by_product.
     */
    var code: String? = null
    var msg: String? = null
    var list_by_product: ArrayList<SelectProductDeal>? = null

    /** 좋아요주세요 전체 개수를 넣음  */
    var total_deal_cnt: Int = 0
}

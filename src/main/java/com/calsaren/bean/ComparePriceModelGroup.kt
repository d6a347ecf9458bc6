package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class ComparePriceModelGroup {
    var code: String? = null

    var msg: String? = null

    /**
     * 최저가 상품의 옵션명
     */
    var option_list: ArrayList<Option>? = null

    /**
     * 같은 브랜드 추천 판매몰
     */
    var same_brand_deal_list: ArrayList<ComparePriceRecommendDeal>? = null

    /**
     * 같은 브랜드 추천 판매몰 이름
     */
    var same_brand_deal_list_title: String? = null

    /**
     * 같은 카테고리 추천 판매몰
     */
    var same_cate_deal_list: ArrayList<ComparePriceRecommendDeal>? = null

    /**
     * 같은 카테고리 추천 판매몰 이름
     */
    var same_cate_deal_list_title: String? = null

    /**
     * 다른 브랜드 경매몰 제품 리스트
     */
    var other_brand_deal_list: ArrayList<ComparePriceRecommendDeal>? = null

    /**
     * 다른 브랜드 경매 제품 타이틀
     */
    var other_brand_deal_list_title: String? = null

    var delivery_free_view_yn: String? = null

    var delivery_free_yn: String? = null

    var review_sum_info: ComparePriceReviewInfo? = null

    var review_list: ArrayList<ComparePriceReview>? = null

    var zzim_cnt: Int = 0

    /**
     * 제휴 딜 상품
     */
    var syndiList: ArrayList<SyndicationDeal>? = null

    /**
     * True only when syndiList is non-null and holds at least one deal.
     */
    val isSyndicationDeal: Boolean
        get() = syndiList != null && syndiList!!.size > 0

    /**
     * Returns null when syndiList is null or position is at or past its size.
     */
    fun getSyndicationDeal(position: Int): SyndicationDeal? {
        return if (syndiList != null && syndiList!!.size > position) {
            syndiList!![position]
        } else null

    }

    /**
     * Uses the default ViewTypeInfo constructor, unlike the review rows, which pass a view type.
     */
    class Option : ViewTypeInfo() {

        /**
         * 최저가 상품 오아이디
         */
        var oid: String? = null

        /**
         * 최저가 상품의 옵션명
         */
        var option_name: String? = null

        /**
         * 최저가 상품의 옵션 가격
         */
        var low_price: String? = null

        /**
         * 딜 아이디
         */
        var did: String? = null

        /**
         * 최저가 Y
         */
        var lowest_yn: String? = null

        var stand_yn: String? = null

        var unit_text: String? = null
    }

    class ComparePriceRecommendDeal : ViewTypeInfo() {

        var did: String? = null

        var oid: String? = null

        var deal_name: String? = null

        var img_url: String? = null

        var lower_price: String? = null

        /**
         * 결제가앞에 붙는 문구
         */
        var price_pre_text: String? = null
    }
}

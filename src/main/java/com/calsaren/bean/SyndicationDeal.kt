package com.calsaren.bean

import java.io.Serializable

class SyndicationDeal : Serializable {
    var imageUrl: String? = null    //이미지 URL
    var resizeImageUrl: String? = null    // ebay image_l
    var payUrl: String? = null  //구매하기 액션시 URL
    var title: String? = null   //제목
    var productNum: String? = null  //상품번호(ebay 에서 사용)
    var price: Long? = 0L    //현재가
    var discPrice: Long? = 0L    // 할인가(ebay sale_price)
    var shippingFee:Long? = null //배송비(ebay 추가)
    var rank: Int? = 0 //랭킹(ebay 추가)
    var impTrackingUrl: String? = null  //임프레션 로그 URL
    var landingUrl: String? = null  //추가되는 파라미터를 붙여서 클릭 로그를남기고 이후 결제를 완료하는 페이지 url(ebay landing)
    var clickTrackingUrl: String? = null    //클릭시 클릭로그를 남기는 URL
    var sid: String? = null
    var shopName: String? = null
    var simplePay: String? = null
    /**
     * Deals built with the no-argument constructor default to TYPE_SYNDI_11ST.
     */
    var syndiType: Int? = TYPE_SYNDI_11ST

    companion object {
        const val TYPE_SYNDI_11ST = 1
        const val TYPE_SYNDI_EBAY = 2
    }

    constructor()

    constructor(ebaySyndicationDeal: EbaySyndicationDeal) {
        syndiType = TYPE_SYNDI_11ST
        price = 0
        discPrice = price
        rank = 0
        // Every deal built from an EbaySyndicationDeal ends up typed TYPE_SYNDI_EBAY, whatever the
        // defaults above.
        syndiType = TYPE_SYNDI_EBAY
        // Only resizeImageUrl is filled here; imageUrl, payUrl and clickTrackingUrl stay null for
        // ebay deals.
        resizeImageUrl = ebaySyndicationDeal.imgL
        title = ebaySyndicationDeal.title
        productNum = ebaySyndicationDeal.item_no
        price = ebaySyndicationDeal.sell_price
        discPrice = ebaySyndicationDeal.sale_price
        rank = ebaySyndicationDeal.rank
        impTrackingUrl = ebaySyndicationDeal.imp_t
        landingUrl = ebaySyndicationDeal.landing
        sid = ebaySyndicationDeal.sid
        shopName = ebaySyndicationDeal.shop_name
        simplePay = ebaySyndicationDeal.simple_pay_arr
        // shippingFee is set only by this constructor and otherwise stays null.
        shippingFee = ebaySyndicationDeal.shipping_fee
        rank = ebaySyndicationDeal.rank
    }
}

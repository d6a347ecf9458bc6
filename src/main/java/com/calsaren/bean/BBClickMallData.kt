package com.calsaren.bean

/**
 * scid is taken at construction and may be null. All other fields default to null, so callers must
 * treat each one as optional.
 */
class BBClickMallData(// 스크랩 ID
        var scid: String?)
{
    var dpid: String? = null // datalab pid
    var kwdid: String? = null // 웹체크 kwdid
    var s_aids: String? = null // CPC 광고 그룹 id
    var s_default_order: String? = null // 디폴트 정렬 순서
    var s_shopping_orders: String? = null // 유저가 사용자 정렬(최저가순, 배송비순 등)을 했을 경우
    var s_shops: String? = null // 지정된 쇼핑몰만 가져와야 하는 경우에 쇼핑몰 id 값
    var s_exclusion_shops: String? = null // 제외 되어야 하는 쇼핑몰 id 값
    var baby_age: String? = null // 아이 나이
    var departure_date: String? = null // 이용 예정일
    var inner_keyword: String? = null // 해외배송 상품 검색을 위해 추가 보강되는 정보
    var max_price: String? = null // 최대 금액
    var s_cid: String? = null // CPC 전용 확장
    var s_lan: String? = null // CPC 전용 확장
    var s_lon: String? = null // CPC 전용 확장
    var cur_rank: String? = null // 상품 리스트에서의 노출 위치
    var smid: String? = null // 추가해 줄 인자
    var mpid: String? = null // CPC 전용 확장 '$'구분자 사용
}

package com.calsaren.bean

/**
 * Only scid is set at construction. Every other field stays null until assigned.
 */
class BBBillMallData(// 상품 스크랩 ID
        var scid: String?)
{
    var smid: String? = null // 스마트 그룹 ID
    var alid: String? = null // 웹체크 ALID
    var cid: String? = null // 웹체크 CID
    var cur_rank: String? = null // 상품 리스트에서의 노출 위치
    var pmsgid: String? = null // CPC 광고에 대한 msg id
    var s_aids: String? = null // CPC 광고 그룹 id 여기까지가 CPS 담기는 인자 정보
    var mpid: String? = null // CPC 전용 확장 '$'구분자 사용
    var push_type: String? = null // 푸시 타입
    var keyword: String? = null // 검색 키워드
}

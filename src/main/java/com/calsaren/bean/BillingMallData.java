package com.CalsaRen.bean;

/**
 * Billing log fields, all kept as strings. The one-argument constructor sets only scid and leaves
 * the rest null.
 */
public class BillingMallData {
    public String scid; /* 상품서치로그ID */
    public String pmsgid; /* PUSH MESSAGE ID */
    public String mpid; /* MALL PRODUCT ID */
    public String keyword; /* 키워드명 */
    public String order_rank; /* 검색/추천순으로 정렬된 순위-검색/추천순 */
    public String cid; /* 카테고리ID */
    public String push_type; /* 푸시 타입 */
    public String s_aids; /* 현재 적용된 지역명 조회 */
    public String cur_rank; /* 펼쳐보기 포함하여 실제 노출된 순위 */

    public BillingMallData() {}

    public BillingMallData(String scid) {
        this.scid = scid;
    }
}

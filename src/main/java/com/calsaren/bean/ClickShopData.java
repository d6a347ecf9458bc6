/*
 * Collects the parameters of one shop-in-shop click-log entry in public fields. A caller starts
 * from the empty constructor, the two-SCID constructor or the thirteen-argument one. It then fills
 * further fields through setters that each assign one field and return the same object, so calls
 * chain. Strings left unset stay null and the two int fields stay 0. No setter exists for
 * click_scid, bill_scid, s_shops or did, so these come only from a constructor or direct
 * assignment to the public field.
 */
package com.CalsaRen.bean;

/**
 * 샵인샵 클릭로깅 데이터 
 */
public class ClickShopData {

    public String click_scid;                  //CC 클릭시점 SCID
    public String bill_scid;                   //CC 빌릭시점 SCID
    /**
     * Written by setScid and taken third by the thirteen-argument constructor.
     */
    public String s_cid;
    public String sid;                         //샵아이디
    public String s_aids;
    public String s_default_order;             //샵인샵 초기 기본정렬
    public String s_shopping_orders;           //샵인샵 정렬 파라미터
    public String s_exclusion_shops;
    /**
     * No setter writes s_shops; it is set only by the thirteen-argument constructor or directly.
     */
    public String s_shops;
    public String kwdid;
    /**
     * Like s_shops, did has no setter and is set only by the thirteen-argument constructor or
     * directly.
     */
    public String did;
    public String dpid;
    public String cur_rank;

    /**
     * Fields from here on are not constructor parameters and are filled only through the chained
     * setters or direct assignment.
     */
    public String pre_s_cid;
    /**
     * An int, so it reads 0 when setRelationOrder was never called; 0 and unset look the same.
     */
    public int relation_order;
    public String s_lan; //위치 정보 
    public String s_lon; //위치 정보 
    public String account_id_list; //계정 리스트
    public String sub_cid; //세분화 채널 아이디
    public String origin_keyword; //원래 검색어
    public String inner_keyword;
    /**
     * Also an int that stays 0 until setDisplayType runs.
     */
    public int display_type;
    public String referrer_did;
    public String alid;
    public String departure_date; //항공권 탑승일자
    public String brand_key; //브랜드 key
    public String baby_age; //개월수
    public String min_price; //검색 영역 - 가격 대역(MIN)
    public String max_price; //검색 영역 - 가격 대역(MAX)
    public String delivery_type_code; //검색 영역 - 배송 구분
    public String biddNo;
    public String bannerId; //검색 영역 - 배너 아이디
    public String soho_theme_key_list; //소호 테마키


    /**
     * Leaves every String null and both ints 0.
     */
    public ClickShopData () {
    }

    /**
     * @param click_scid    CC 클릭시점 SCID
     * @param bill_scid      CC 빌릭시점 SCID
     */
    public ClickShopData (String click_scid, String bill_scid) {
        // Only the two SCIDs are assigned; every other field keeps its default.
        this.click_scid = click_scid;
        this.bill_scid = bill_scid;
    }

    /**
     * Assigns its thirteen arguments in field order, from click_scid to cur_rank; pre_s_cid and
     * later fields keep their defaults.
     */
    public ClickShopData (String click_scid, String bill_scid, String s_cid, String sid, String s_aids, String s_default_order, String s_shopping_orders, String s_exclusion_shops, String s_shops, String kwdid, String did, String dpid, String cur_rank) {
        this.click_scid = click_scid;
        this.bill_scid = bill_scid;
        this.s_cid = s_cid;
        this.sid = sid;
        this.s_aids = s_aids;
        this.s_default_order = s_default_order;
        this.s_shopping_orders = s_shopping_orders;
        this.s_exclusion_shops = s_exclusion_shops;
        this.s_shops = s_shops;
        this.kwdid = kwdid;
        this.did = did;
        this.dpid = dpid;
        this.cur_rank = cur_rank;
    }

    /**
     * Returns this so calls chain, e.g. new ClickShopData(a, b).setScid(c).setSid(d); calling a
     * setter again keeps the last value.
     */
    public ClickShopData setScid(String s_cid) {
        this.s_cid = s_cid;
        return this;
    }

    public ClickShopData setSid(String sid) {
        this.sid = sid;
        return this;
    }

    public ClickShopData setSAids(String s_aids) {
        this.s_aids = s_aids;
        return this;
    }

    public ClickShopData setSDefaultOrder(String s_default_order) {
        this.s_default_order = s_default_order;
        return this;
    }

    public ClickShopData setSShoppingOrders(String s_shopping_orders) {
        this.s_shopping_orders = s_shopping_orders;
        return this;
    }

    public ClickShopData setSExclusionShops(String s_exclusion_shops) {
        this.s_exclusion_shops = s_exclusion_shops;
        return this;
    }

    public ClickShopData setKwdid(String kwdid) {
        this.kwdid = kwdid;
        return this;
    }

    public ClickShopData setDpid(String dpid) {
        this.dpid = dpid;
        return this;
    }

    public ClickShopData setCurRank(String cur_rank) {
        this.cur_rank = cur_rank;
        return this;
    }
   
    public ClickShopData setPreSCid(String pre_s_cid){
    	this.pre_s_cid = pre_s_cid;
    	return this;
    }
    
    public ClickShopData setRelationOrder(int relation_order){
    	this.relation_order = relation_order;
    	return this;
    }
    
    public ClickShopData setSLan(String s_lan){
    	this.s_lan = s_lan;
    	return this;
    }
    
    public ClickShopData setSLon(String s_lon) {
    	this.s_lon = s_lon;
    	return this;
    }
    
    public ClickShopData setAccountIdList(String account_id_list){
    	this.account_id_list = account_id_list;
    	return this;
    }
    
    public ClickShopData setSubCid(String sub_cid) {
    	this.sub_cid = sub_cid;
    	return this;
    }
   
    /**
     * Writes origin_keyword; callers must use the name setOriginKeywordd as spelled.
     */
    public ClickShopData setOriginKeywordd(String origin_keyword) {
    	this.origin_keyword = origin_keyword;
    	return this;
    }
   
    public ClickShopData setInnerKeyword(String inner_keyword){
    	this.inner_keyword = inner_keyword;
    	return this;
    }
   
    /**
     * Sets the second int field; passing 0 matches the default.
     */
    public ClickShopData setDisplayType(int display_type){
    	this.display_type = display_type;
    	return this;
    }
   
    public ClickShopData setReferrerDid(String referrer_did){
    	this.referrer_did = referrer_did;
    	return this;
    }
   
    public ClickShopData setAlid(String alid) {
    	this.alid = alid;
    	return this;
    }
   
    public ClickShopData setDepartureDate(String departure_date){
    	this.departure_date = departure_date;
    	return this;
    }
    
    public ClickShopData setBrandKey(String brand_key) {
    	this.brand_key = brand_key;
    	return this;
    }
   
    public ClickShopData setBabyAge(String baby_age){
    	this.baby_age = baby_age;
    	return this;
    }
   
    public ClickShopData setMinPrice(String min_price){
    	this.min_price = min_price;
    	return this;
    }
   
    public ClickShopData setMaxPrice(String max_price){
    	this.max_price = max_price;
    	return this;
    }
   
    public ClickShopData setDeliveryTypeCode(String delivery_type_code){
    	this.delivery_type_code = delivery_type_code;
    	return this;
    }
   
    public ClickShopData setBiddNo(String biddNo){
    	this.biddNo = biddNo;
    	return this;
    }
   
    public ClickShopData setBannerId(String bannerId){
    	this.bannerId = bannerId;
    	return this;
    }
   
    /**
     * Like every setter here, assigns the argument as given, null included, and returns this.
     */
    public ClickShopData setSohoThemeKeyList(String soho_theme_key_list) {
    	this.soho_theme_key_list = soho_theme_key_list;
    	return this;
    }
}

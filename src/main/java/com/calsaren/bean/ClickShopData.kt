/*
 * Holds the parameters of one shop click as mutable nullable strings plus two integer fields, to
 * be filled in before the object is passed on. The constructor chosen sets the starting state: the
 * one-argument form uses a single id for both click_scid and bill_scid, the two-argument form
 * keeps them separate, the long form fills thirteen fields at once, and the empty form leaves
 * every string null and both integers 0. The other fields are set through setters that each store
 * one value and return the same instance. Calls can therefore be chained in any order after
 * construction, and a later call for the same field overwrites an earlier one.
 */
package com.calsaren.bean

/**
 * Every field is a public var, so any holder of a reference can still change values after the
 * setters have run.
 */
class ClickShopData {
    var click_scid: String? = null
    var bill_scid: String? = null
    var s_cid: String? = null
    var sub_cid: String? = null
    var pre_s_cid: String? = null
    var sid: String? = null
    var s_aids: String? = null
    var s_default_order: String? = null
    var s_shopping_orders: String? = null
    var s_exclusion_shops: String? = null
    var s_shops: String? = null
    var kwdid: String? = null
    var dpid: String? = null
    var cur_rank: String? = null
    var did: String? = null
    var referrer_did: String? = null
    var origin_keyword: String? = null
    var inner_keyword: String? = null
    var alid: String? = null
    var bannerId: String? = null
    var biddNo: String? = null
    var account_id_list: String? = null
    var delivery_type_code: String? = null
    var brand_key: String? = null
    var baby_age: String? = null
    var departure_date: String? = null
    /**
     * An Int rather than a String; no constructor sets it, so it stays 0 until setRelationOrder
     * assigns it.
     */
    var relation_order = 0
    var max_price: String? = null
    var min_price: String? = null
    var soho_theme_key_list: String? = null
    var s_lan: String? = null
    var s_lon: String? = null
    /**
     * Also an Int that no constructor touches; it remains 0 until setDisplayType is called.
     */
    var display_type = 0
    /**
     * Returns this so calls chain, e.g. ClickShopData("a").setScid("b").setSid("c") yields one
     * object whose click_scid and bill_scid are "a", s_cid is "b" and sid is "c".
     */
    fun setScid(scid: String?): ClickShopData {
        s_cid = scid
        return this
    }

    fun setSubCid(subCid: String?): ClickShopData {
        sub_cid = subCid
        return this
    }

    fun setPreSCid(pre_s_cid: String?): ClickShopData {
        this.pre_s_cid = pre_s_cid
        return this
    }

    fun setReferrerDid(referrer_did: String?): ClickShopData {
        this.referrer_did = referrer_did
        return this
    }

    fun setOriginKeywordd(origin_keyword: String?): ClickShopData {
        this.origin_keyword = origin_keyword
        return this
    }

    fun setInnerKeyword(inner_keyword: String?): ClickShopData {
        this.inner_keyword = inner_keyword
        return this
    }

    fun setAlid(alid: String?): ClickShopData {
        this.alid = alid
        return this
    }

    fun setBannerId(bannerId: String?): ClickShopData {
        this.bannerId = bannerId
        return this
    }

    fun setBiddNo(biddNo: String?): ClickShopData {
        this.biddNo = biddNo
        return this
    }

    fun setAccountIdList(accountIdList: String?): ClickShopData {
        account_id_list = accountIdList
        return this
    }

    fun setDeliveryTypeCode(deliveryTypeCode: String?): ClickShopData {
        delivery_type_code = deliveryTypeCode
        return this
    }

    fun setBrandKey(brandKey: String?): ClickShopData {
        brand_key = brandKey
        return this
    }

    fun setBabyAge(babyAge: String?): ClickShopData {
        baby_age = babyAge
        return this
    }

    /**
     * Takes a plain Int, so unlike the string setters it cannot put the field back to a null
     * state; 0 is its default.
     */
    fun setRelationOrder(relationOrder: Int): ClickShopData {
        relation_order = relationOrder
        return this
    }

    fun setDepartureDate(departureDate: String?): ClickShopData {
        departure_date = departureDate
        return this
    }

    fun setMaxPrice(maxPrice: String?): ClickShopData {
        max_price = maxPrice
        return this
    }

    fun setMinPrice(minPrice: String?): ClickShopData {
        min_price = minPrice
        return this
    }

    fun setSohoThemeKeyList(sohoThemeKeyList: String?): ClickShopData {
        soho_theme_key_list = sohoThemeKeyList
        return this
    }

    /**
     * Stores the value as given with no parsing or range check; any string, including an empty
     * one, is kept.
     */
    fun setSLan(sLan: String?): ClickShopData {
        s_lan = sLan
        return this
    }

    fun setSLon(sLon: String?): ClickShopData {
        s_lon = sLon
        return this
    }

    fun setSid(sid: String?): ClickShopData {
        this.sid = sid
        return this
    }

    fun setDpid(dpid: String?): ClickShopData {
        this.dpid = dpid
        return this
    }

    fun setKwdid(kwdid: String?): ClickShopData {
        this.kwdid = kwdid
        return this
    }

    fun setDisplayType(displayType: Int): ClickShopData {
        display_type = displayType
        return this
    }

    fun setCurRank(curRank: String?): ClickShopData {
        cur_rank = curRank
        return this
    }

    /**
     * This setter and the ones after it overwrite fields the long constructor may already have
     * filled, so a chained call after that constructor takes effect.
     */
    fun setSAids(s_aids: String?): ClickShopData {
        this.s_aids = s_aids
        return this
    }

    fun setSDefaultOrder(s_default_order: String?): ClickShopData {
        this.s_default_order = s_default_order
        return this
    }

    fun setSShoppingOrders(s_shopping_orders: String?): ClickShopData {
        this.s_shopping_orders = s_shopping_orders
        return this
    }

    fun setSExclusionShops(s_exclusion_shops: String?): ClickShopData {
        this.s_exclusion_shops = s_exclusion_shops
        return this
    }


    /**
     * Copies the one id into both click_scid and bill_scid, so ClickShopData("x") reads "x" for
     * both; all other strings stay null and the Int fields stay 0.
     */
    constructor(click_scid: String?) {
        this.click_scid = click_scid
        bill_scid = click_scid
    }

    /**
     * Keeps the two ids separate; passing null for bill_scid leaves it null instead of falling
     * back to click_scid.
     */
    constructor(click_scid: String?, bill_scid: String?) {
        this.click_scid = click_scid
        this.bill_scid = bill_scid
    }

    /**
     * Assigns thirteen fields by position, with did placed before dpid in the parameter order;
     * sub_cid, pre_s_cid, the keyword, price and location fields and both Int fields are not
     * parameters and keep their defaults.
     */
    constructor(click_scid: String?, bill_scid: String?, s_cid: String?, sid: String?, s_aids: String?, s_default_order: String?, s_shopping_orders: String?, s_exclusion_shops: String?, s_shops: String?, kwdid: String?, did: String?, dpid: String?, cur_rank: String?) {
        this.click_scid = click_scid
        this.bill_scid = bill_scid
        this.s_cid = s_cid
        this.sid = sid
        this.s_aids = s_aids
        this.s_default_order = s_default_order
        this.s_shopping_orders = s_shopping_orders
        this.s_exclusion_shops = s_exclusion_shops
        this.s_shops = s_shops
        this.kwdid = kwdid
        this.did = did
        this.dpid = dpid
        this.cur_rank = cur_rank
    }

    /**
     * Leaves every String field null and relation_order and display_type at 0, for callers that
     * fill the object through the setters alone.
     */
    constructor()

}

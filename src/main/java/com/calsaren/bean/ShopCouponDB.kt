/*
 * Pairs a coupon id with an end date, and toString wraps both, single-quoted, in
 * ShopCouponDB{...}.
 */
package com.calsaren.bean

class ShopCouponDB(var couponId : String, var endDate : String) {
    override fun toString(): String {
        return "ShopCouponDB{" +
                "couponId='" + couponId + '\''.toString() +
                ", endDate='" + endDate + '\''.toString() +
                '}'.toString()
    }
}

/*
 * Serializable coupon record with date strings, a coupon number and an integer state defaulting to
 * 0.
 */
package com.calsaren.bean

import java.io.Serializable

class PurchaseCoupon : Serializable {
    var coupon_end_date: String? = null
    var coupon_start_date: String? = null
    var coupon_number: String? = null
    var coupon_state: Int = 0

    companion object {
        private val serialVersionUID = -771571294069418004L
    }
}

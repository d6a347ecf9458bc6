/*
 * Coupon list response with count, title and entries, plus startIdx and isLast fields for the
 * caller to track position. Each SaleCoupon is Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, and CREATOR rebuilds coupons through that
 * constructor. Adding or reordering a field therefore means changing both methods identically, or
 * every later field is read into the wrong slot.
 */
package com.calsaren.bean

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class SaleCouponVo {
    var code: String? = null
    var msg: String? = null
    var coupon_count: String? = null
    var coupon_title: String? = null
    var coupon_list: ArrayList<SaleCoupon>? = null

    var startIdx: Int = 0

    var isLast: Boolean = false

    /**
     * The eight text fields are non-null and default to "", while url and sid stay nullable. The
     * parcel code keeps that split.
     */
    class SaleCoupon : Parcelable {
        var shop_name: String = ""
        var memo: String = ""
        var img_path: String = ""
        var img_name: String = ""
        var price_text: String = ""
        var price_type: String = ""
        var coupon_id: String = ""
        var end_date: String = ""
        // 클릭 이벤트
        var url: String? = null
        var sid: String? = null

        /**
         * A null read from the parcel becomes "" for the non-null fields, so a coupon written with
         * nulls comes back with empty strings. url and sid keep null as is.
         */
        constructor(dest: Parcel) {
            shop_name = dest.readString() ?: ""
            memo = dest.readString() ?: ""
            img_path = dest.readString() ?: ""
            img_name = dest.readString() ?: ""
            price_text = dest.readString() ?: ""
            price_type = dest.readString() ?: ""
            coupon_id = dest.readString() ?: ""
            end_date = dest.readString() ?: ""
            url = dest.readString()
            sid = dest.readString()
        }

        /**
         * Returns 0 because no file descriptors are written, only strings.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Write order here is the read contract for the Parcel constructor: ten strings, from
         * shop_name through sid.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(shop_name)
            dest.writeString(memo)
            dest.writeString(img_path)
            dest.writeString(img_name)
            dest.writeString(price_text)
            dest.writeString(price_type)
            dest.writeString(coupon_id)
            dest.writeString(end_date)
            dest.writeString(url)
            dest.writeString(sid)
        }

        /**
         * Naming the companion CREATOR exposes the static CREATOR field that Android's Parcel
         * machinery looks up to recreate SaleCoupon.
         */
        companion object CREATOR : Parcelable.Creator<SaleCoupon> {
            override fun createFromParcel(parcel: Parcel): SaleCoupon {
                return SaleCoupon(parcel)
            }

            /**
             * Returns an array of the requested size filled with nulls; the framework fills the
             * slots afterwards.
             */
            override fun newArray(size: Int): Array<SaleCoupon?> {
                return arrayOfNulls(size)
            }
        }
    }
}

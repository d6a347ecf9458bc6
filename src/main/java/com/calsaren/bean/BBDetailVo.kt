/*
 * Models a deal detail response: its code and message, the deal summary, selectable options, and a
 * price comparison list with a count. Options are Parcelable and comparison entries are
 * Serializable, so single entries can be written to a Parcel or serialized on their own.
 */
package com.calsaren.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class BBDetailVo {

    var code: String? = null
    var msg: String? = null
    var deal_detail: BBDetailData? = null
    var option_list: ArrayList<BBOptionData> = ArrayList()
    /**
     * Set as its own field; nothing here ties it to compare_price_list.size.
     */
    var compare_price_count: Int = 0
    var compare_price_list: ArrayList<ComparePriceData> = ArrayList()

    class BBDetailData {
        var deal_name: String? = null
        var img_url: String? = null
        var min_price: Int = 0
        var max_price: Int = 0
        var option_name: String? = null
    }

    class BBOptionData : Parcelable {
        var mall_deal_id: String? = null
        var mall_grp_id: String? = null
        var option_name: String? = null

        /**
         * Reads the three strings in the same order writeToParcel writes them, so changing one
         * order without the other shifts values between fields.
         */
        constructor(`in`: Parcel) {
            mall_deal_id = `in`.readString()
            mall_grp_id = `in`.readString()
            option_name = `in`.readString()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(mall_deal_id)
            dest.writeString(mall_grp_id)
            dest.writeString(option_name)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR because Android's Parcelable mechanism looks up the
         * creator under that name.
         */
        companion object CREATOR : Parcelable.Creator<BBOptionData> {
            override fun createFromParcel(`in`: Parcel): BBOptionData {
                return BBOptionData(`in`)
            }

            override fun newArray(size: Int): Array<BBOptionData?> {
                return arrayOfNulls(size)
            }
        }
    }

    class ComparePriceData : Serializable {
        var shop_name: String? = null
        var deal_name: String? = null
        var mall_product_id: String? = null
        var delivery_value: String? = null
        var sid: String? = null
        var link_url: String? = null
        var price: Int = 0
        var shop_id: String? = null

        companion object {
            private const val serialVersionUID = -72285540602676912L
        }
    }
}

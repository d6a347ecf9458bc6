/*
 * Carries a response with a code, a message, titles, a deal count kept as a string, and two
 * optional lists of filters and ProductDeal entries. The nested filter type is Parcelable and
 * writes and reads its two strings in the same order.
 */
package com.calsaren.bean

import android.os.Parcel
import android.os.Parcelable

class OutletMoreVo {
    var code: String? = null
    var title: String? = null
    var deal_list_title: String? = null
    var deal_cnt: String? = null
    var msg: String? = null

    var filter_list: ArrayList<OutletMoreFilter>? = null
    var deal_list: ArrayList<ProductDeal>? = null

    class OutletMoreFilter(parcel: Parcel) : Parcelable {

        /**
         * Fields are read in declaration order, which must match the write order in writeToParcel;
         * a null string read back becomes an empty string.
         */
        var fd_code: String = parcel.readString() ?: ""
        var fd_name: String = parcel.readString() ?: ""

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(fd_code)
            parcel.writeString(fd_name)
        }

        override fun describeContents(): Int = 0

        /**
         * Named CREATOR so Android can find it when unparceling; newArray returns an array of
         * nulls of the requested size.
         */
        companion object CREATOR : Parcelable.Creator<OutletMoreFilter> {
            override fun createFromParcel(parcel: Parcel): OutletMoreFilter {
                return OutletMoreFilter(parcel)
            }

            override fun newArray(size: Int): Array<OutletMoreFilter?> {
                return arrayOfNulls(size)
            }
        }

    }
}

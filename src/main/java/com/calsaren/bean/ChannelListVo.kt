/*
 * Holds a channel order response: code, msg and an optional list of ChannelGroup entries. Each
 * ChannelGroup has four non-null strings and implements both Parcelable and Serializable, so it
 * can be passed between Android components or serialized. Parceling writes the four strings in a
 * fixed order, and the Parcel constructor reads them back in the same order.
 */
package com.calsaren.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.ArrayList

class ChannelListVo : Serializable {

    var code: String? = null
    var msg: String? = null
    var channel_order_list: ArrayList<ChannelGroup>? = null

    /**
     * Has only a Parcel constructor, so instances are built from a Parcel and not directly from
     * values.
     */
    class ChannelGroup : Parcelable, Serializable {

        var campaign_type: String
        var campaign_type_code: String
        var channel_id: String
        var channel_name: String

        /**
         * Each missing string falls back to an empty string, keeping all four fields non-null.
         */
        constructor(`in`: Parcel) {
            campaign_type = `in`.readString() ?: ""
            campaign_type_code = `in`.readString()?: ""
            channel_id = `in`.readString()?: ""
            channel_name = `in`.readString()?: ""
        }

        /**
         * Android uses this creator to rebuild entries and to allocate typed arrays of them.
         */
        companion object CREATOR : Parcelable.Creator<ChannelGroup> {
            override fun createFromParcel(parcel: Parcel): ChannelGroup {
                return ChannelGroup(parcel)
            }

            override fun newArray(size: Int): Array<ChannelGroup?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0

        /**
         * Order is campaign_type, campaign_type_code, channel_id, channel_name; reordering breaks
         * the constructor's matching reads.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(campaign_type)
            dest.writeString(campaign_type_code)
            dest.writeString(channel_id)
            dest.writeString(channel_name)
        }

    }
}

/*
 * Response holding the ordered channel list with a code and message. Each ChannelGroup is both
 * Serializable and Parcelable, with six string fields: id, name and four yes/no-style flags.
 * Parcel writing and reading follow the same field order. The nested CREATOR rebuilds groups when
 * Android unparcels them.
 */
package com.calsaren.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class SlideChannelListVo : Serializable {
    var channel_order_list: ArrayList<ChannelGroup>? = null
    var code: String? = null
    var msg: String? = null

    /**
     * Every field is non-null. The only constructor fills them all from a Parcel.
     */
    class ChannelGroup : Parcelable, Serializable {
        var channel_id: String
        var channel_name: String
        var home_yn: String
        var view_fix_yn: String
        var view_yn: String
        var new_icon_yn: String

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(channel_id)
            dest.writeString(channel_name)
            dest.writeString(home_yn)
            dest.writeString(view_fix_yn)
            dest.writeString(view_yn)
            dest.writeString(new_icon_yn)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Reads in the same order as writeToParcel. A null string read from the Parcel becomes "",
         * so fields never hold null.
         */
        constructor(dest: Parcel) {
            channel_id = dest.readString() ?: ""
            channel_name = dest.readString() ?: ""
            home_yn = dest.readString() ?: ""
            view_fix_yn = dest.readString() ?: ""
            view_yn = dest.readString() ?: ""
            new_icon_yn = dest.readString() ?: ""
        }

        /**
         * Android finds this factory by the name CREATOR when unparcelling ChannelGroup.
         */
        companion object CREATOR : Parcelable.Creator<ChannelGroup> {
            override fun createFromParcel(parcel: Parcel): ChannelGroup {
                return ChannelGroup(parcel)
            }

            override fun newArray(size: Int): Array<ChannelGroup?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Carries one shopping-box deal: its name, image with pixel size, description, shop, link and
 * keys. Its setters are private, so within this class values arrive only through the Parcel
 * constructor. writeToParcel and the Parcel constructor must handle the twelve fields in the same
 * order, because a Parcel is read back strictly in sequence. CREATOR is the factory Android calls
 * to rebuild instances from a Parcel.
 */
package com.calsaren.bean

import android.os.Parcel
import android.os.Parcelable

class ShoppingboxItem : Parcelable {
    val WEB_LINK = "1"
    val APP_LINK = "2"
    var deal_img_width: Int = 0
        private set
    var deal_name: String? = null
        private set
    var deal_link_gb: String? = null
        private set
    var link_url: String? = null
        private set
    var deal_img: String? = null
        private set
    var deal_descr: String? = null
        private set
    var deal_img_height: Int = 0
        private set
    var shop_id: String? = null
        private set
    var shop_name: String? = null
        private set
    var slotkey: String? = null
        private set
    var bannerkey: String? = null
        private set

    var and_link_url: String? = null
        private set

    /**
     * True only when deal_link_gb is exactly "1". A null value or "2" gives false.
     */
    val isWebLink: Boolean
        get() = WEB_LINK == deal_link_gb

    constructor()

    /**
     * Reads fields in the exact order writeToParcel writes them, two ints mixed among strings.
     * Adding, dropping or reordering a field on only one side shifts every later value.
     */
    constructor(`in`: Parcel) {
        deal_img_width = `in`.readInt()
        deal_name = `in`.readString()
        deal_link_gb = `in`.readString()
        link_url = `in`.readString()
        deal_img = `in`.readString()
        deal_descr = `in`.readString()
        deal_img_height = `in`.readInt()
        shop_id = `in`.readString()
        shop_name = `in`.readString()
        slotkey = `in`.readString()
        bannerkey = `in`.readString()
        and_link_url = `in`.readString()
    }

    /**
     * Changing this write order requires the same change in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(deal_img_width)
        dest.writeString(deal_name)
        dest.writeString(deal_link_gb)
        dest.writeString(link_url)
        dest.writeString(deal_img)
        dest.writeString(deal_descr)
        dest.writeInt(deal_img_height)
        dest.writeString(shop_id)
        dest.writeString(shop_name)
        dest.writeString(slotkey)
        dest.writeString(bannerkey)
        dest.writeString(and_link_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable lookup finds it. newArray returns an array of nulls
     * that the caller fills.
     */
    companion object CREATOR : Parcelable.Creator<ShoppingboxItem> {
        override fun createFromParcel(parcel: Parcel): ShoppingboxItem {
            return ShoppingboxItem(parcel)
        }

        override fun newArray(size: Int): Array<ShoppingboxItem?> {
            return arrayOfNulls(size)
        }
    }
}

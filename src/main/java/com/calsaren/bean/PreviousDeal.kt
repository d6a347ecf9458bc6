/*
 * Models a previously seen deal that can pass between Android components as a Parcelable or be
 * Java-serialized. The parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so the two must change together. The click flag is stored as a byte behind byte and
 * boolean accessors. A price formatter is built lazily and cached, and it is marked transient so
 * serialization skips it.
 */
package com.calsaren.bean

import android.os.Parcel
import android.os.Parcelable
import com.calsaren.currency.CurrencyFormatter
import com.calsaren.currency.PriceFormatterFactory
import java.io.Serializable

class PreviousDeal() : Parcelable, Serializable {
    var did: String? = null
    var cid: String? = null
    var mall_deal_id: String? = null
    var sid: String? = null
    var shop_name: String? = null
    var dealname: String? = null
    var dc_price: Int = 0
    var oid: String? = null
    var img_url: String? = null
    var mweb_url: String? = null
    var compare_price_count: Int = 0
    var price_info_use_yn: Int = 0
    var dc_ratio: Int = 0
    var msg: String? = null
    var dealType: Int = 0
    /**
     * Stored as a byte so it parcels with writeByte. getIsClicked treats only 1 as clicked, so any
     * other value set through setClicked reads as false.
     */
    private var clickState: Byte = 0
    var price_type: Int = 1
    var nm_dollar: String? = null

    /**
     * Java serialization leaves this out, and so does writeToParcel. After either round trip it is
     * null, and priceText rebuilds it on first read.
     */
    @Transient
    private var cachedPriceText: CurrencyFormatter? = null
    val priceText: CurrencyFormatter?
        get() {
            // The formatter is built on first read and then reused, so later changes to
            // price_type, dc_price or nm_dollar do not alter what is returned.
            if (cachedPriceText == null) {
                // price type 2 carries its amount as text in nm_dollar
                cachedPriceText = if (price_type == 2) {
                    PriceFormatterFactory.createFromStrings(price_type, nm_dollar ?: "", nm_dollar ?: "")
                } else {
                    // Any other price type formats dc_price and passes it as both amounts, so
                    // 12900 becomes 12900.0f twice.
                    PriceFormatterFactory.createFromFloats(price_type, dc_price.toFloat(), dc_price.toFloat())
                }
            }
            return cachedPriceText
        }

    /**
     * Reads fields in the same order writeToParcel writes them. A mismatch would shift every later
     * value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        did = parcel.readString()
        cid = parcel.readString()
        mall_deal_id = parcel.readString()
        sid = parcel.readString()
        shop_name = parcel.readString()
        dealname = parcel.readString()
        dc_price = parcel.readInt()
        oid = parcel.readString()
        img_url = parcel.readString()
        mweb_url = parcel.readString()
        compare_price_count = parcel.readInt()
        price_info_use_yn = parcel.readInt()
        dc_ratio = parcel.readInt()
        msg = parcel.readString()
        dealType = parcel.readInt()
        clickState = parcel.readByte()
        price_type = parcel.readInt()
        nm_dollar = parcel.readString()
    }

    val isClicked: Byte
        get() = clickState

    fun setClicked(isClicked: Byte) {
        clickState = isClicked
    }

    fun getIsClicked(): Boolean {
        return clickState.toInt() == 1
    }

    fun setIsClicked(isClicked: Boolean) {
        clickState = if (isClicked) 1 else 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(did)
        parcel.writeString(cid)
        parcel.writeString(mall_deal_id)
        parcel.writeString(sid)
        parcel.writeString(shop_name)
        parcel.writeString(dealname)
        parcel.writeInt(dc_price)
        parcel.writeString(oid)
        parcel.writeString(img_url)
        parcel.writeString(mweb_url)
        parcel.writeInt(compare_price_count)
        parcel.writeInt(price_info_use_yn)
        parcel.writeInt(dc_ratio)
        parcel.writeString(msg)
        parcel.writeInt(dealType)
        parcel.writeByte(clickState)
        parcel.writeInt(price_type)
        parcel.writeString(nm_dollar)
    }

    companion object CREATOR : Parcelable.Creator<PreviousDeal> {
        override fun createFromParcel(parcel: Parcel): PreviousDeal {
            return PreviousDeal(parcel)
        }

        override fun newArray(size: Int): Array<PreviousDeal?> {
            return arrayOfNulls(size)
        }
    }
}

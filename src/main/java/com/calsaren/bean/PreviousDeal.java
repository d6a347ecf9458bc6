/*
 * Deal item that can travel as a Parcelable and through Java serialization, with a price text that
 * is built lazily. getPriceText formats dc_price unless price_type is 2, in which case it formats
 * the nm_dollar string, and it caches the result. priceText is transient and is not written to the
 * Parcel either, so it is rebuilt after either kind of restore. The clicked state is kept as a
 * byte, 1 for clicked and 0 otherwise, and written with writeByte.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.CalsaRen.util.CurrencyFormatter;
import com.CalsaRen.util.PriceText;

import java.io.Serializable;

public class PreviousDeal implements Parcelable, Serializable {
    public String did;
    public String cid;
    public String mall_deal_id;
    public String sid;
    public String shop_name;
    public String dealname;
    public int dc_price;
    public String oid;
    public String img_url;
    public String mweb_url;
    public int compare_price_count;
    public int price_info_use_yn;
    public String nm_dollar;

    public int dc_ratio;
    public String msg;
    public int dealType;
    public byte isClicked;
    public int price_type = 1; // 2 : 달러
    public transient PriceText priceText;

    public boolean getIsClicked() {
        return isClicked == 1;
    }

    public PriceText getPriceText() {
        // Cached after the first call, so a later change to price_type, dc_price or nm_dollar does
        // not change the returned text unless priceText is reset to null.
        if (priceText == null) {
            // Both arguments get the same value; any type other than 2, such as the default 1,
            // uses the int dc_price.
            if (price_type != 2) {
                priceText = CurrencyFormatter.getCurrency(price_type, dc_price, dc_price);
            } else {
                priceText = CurrencyFormatter.getCurrency(price_type, nm_dollar, nm_dollar);
            }

        }
        return priceText;
    }

    public void setIsClicked(boolean click) {
        isClicked = click ? (byte) 1 : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly. nm_dollar is written last
     * although it is declared earlier, and priceText is not written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.did);
        parcel.writeString(this.cid);
        parcel.writeString(this.mall_deal_id);
        parcel.writeString(this.sid);
        parcel.writeString(this.shop_name);
        parcel.writeString(this.dealname);
        parcel.writeInt(this.dc_price);
        parcel.writeString(this.oid);
        parcel.writeString(this.img_url);
        parcel.writeString(this.mweb_url);
        parcel.writeInt(this.compare_price_count);
        parcel.writeInt(this.price_info_use_yn);
        parcel.writeInt(this.dc_ratio);
        parcel.writeString(this.msg);
        parcel.writeInt(this.dealType);
        parcel.writeByte(this.isClicked);
        parcel.writeInt(this.price_type);
        parcel.writeString(this.nm_dollar);

    }

    /**
     * Leaves every field at its default, so price_type is 1 and isClicked is 0.
     */
    public PreviousDeal() {

    }

    /**
     * Reads in writeToParcel's order, ending with price_type and then nm_dollar; price_type is
     * taken from the Parcel rather than left at 1.
     */
    public PreviousDeal(Parcel parcel) {
        did = parcel.readString();
        cid = parcel.readString();
        mall_deal_id = parcel.readString();
        sid = parcel.readString();
        shop_name = parcel.readString();
        dealname = parcel.readString();
        dc_price = parcel.readInt();
        oid = parcel.readString();
        img_url = parcel.readString();
        mweb_url = parcel.readString();
        compare_price_count = parcel.readInt();
        price_info_use_yn = parcel.readInt();
        dc_ratio = parcel.readInt();
        msg = parcel.readString();
        dealType = parcel.readInt();
        isClicked = parcel.readByte();
        price_type = parcel.readInt();
        nm_dollar = parcel.readString();
    }

    public static final Creator<PreviousDeal> CREATOR = new Creator<PreviousDeal>() {
        @Override
        public PreviousDeal createFromParcel(Parcel in) {
            return new PreviousDeal(in);
        }

        @Override
        public PreviousDeal[] newArray(int size) {
            return new PreviousDeal[size];
        }
    };
}

/*
 * Wraps a single brand key string so it can travel between Android components as a Parcelable. The
 * CREATOR companion rebuilds it from a Parcel through the Parcel constructor, which reads back the
 * one string that writeToParcel wrote.
 */
package com.calsaren.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class BrandKey : Parcelable {
    var brand_key: String

    constructor(dest: Parcel) {
        // A missing string in the parcel becomes an empty string, so brand_key stays non-null.
        brand_key = dest.readString() ?: ""
    }

    constructor(brand_key: String) {
        this.brand_key = brand_key
    }

    override fun equals(other: Any?): Boolean {
        return if (other is BrandItem) {
            !TextUtils.isEmpty(brand_key) && brand_key == other.brand_key
        } else super.equals(other)
    }

    override fun describeContents(): Int = 0

    /**
     * Writes only brand_key, the one value the Parcel constructor reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(brand_key)
    }

    companion object CREATOR : Parcelable.Creator<BrandKey> {
        override fun createFromParcel(parcel: Parcel): BrandKey {
            return BrandKey(parcel)
        }

        override fun newArray(size: Int): Array<BrandKey?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries six optional text fields for one display item and makes them Parcelable so they can pass
 * between Android components. writeToParcel and the Parcel constructor must keep the same field
 * order. isEmpty reports whether every field is unset.
 */
package com.calsaren.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class LongBabyInfo : Parcelable {
    var background: String? = null
    var title: String? = null
    var comment: String? = null
    var time: String? = null
    var button: String? = null
    var landingURL: String? = null
    /**
     * True only when all six fields are null or empty. A single non-empty field, such as a title,
     * makes it false.
     */
    val isEmpty: Boolean
        get() = isEmpty(background, title, comment, time, button, landingURL)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(background)
        dest.writeString(title)
        dest.writeString(comment)
        dest.writeString(time)
        dest.writeString(button)
        dest.writeString(landingURL)
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Reordering either side would
     * shift values into the wrong fields.
     */
    constructor(`in`: Parcel) {
        background = `in`.readString()
        title = `in`.readString()
        comment = `in`.readString()
        time = `in`.readString()
        button = `in`.readString()
        landingURL = `in`.readString()
    }

    constructor(){}

    /**
     * Returns false at the first non-empty argument. With no arguments it returns true.
     */
    private fun isEmpty(vararg param: String?): Boolean {

        for (s in param) {
            if (!TextUtils.isEmpty(s)) return false
        }

        return true
    }

    /**
     * Named CREATOR so that Android finds it when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<LongBabyInfo> {
        override fun createFromParcel(parcel: Parcel): LongBabyInfo {
            return LongBabyInfo(parcel)
        }

        override fun newArray(size: Int): Array<LongBabyInfo?> {
            return arrayOfNulls(size)
        }
    }

}

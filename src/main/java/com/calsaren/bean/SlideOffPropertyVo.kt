/*
 * Carries slide-off settings (a link, its text, a message and an option list); each option can be
 * written to and rebuilt from an Android Parcel.
 */
package com.calsaren.bean

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class SlideOffPropertyVo {
    var ccslide_off_link: String? = null
    var ccslide_off_link_txt: String? = null
    var ccslide_off_msg: String? = null
    var ccslide_off_option_list: ArrayList<OptionList>? = null
    /**
     * Reading and writing use the same order (code, duration, text, default_yn), which differs
     * from the declaration order; if one side changes without the other, values land in the wrong
     * fields.
     */
    class OptionList(`in`: Parcel) : Parcelable {
        var code: String
        var text: String
        var duration: String
        var default_yn: String

        init {
            // A null string read from the parcel becomes an empty string, so every field is
            // non-null after construction.
            code = `in`.readString() ?: ""
            duration = `in`.readString() ?: ""
            text = `in`.readString() ?: ""
            default_yn = `in`.readString() ?: ""

        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(code)
            dest.writeString(duration)
            dest.writeString(text)
            dest.writeString(default_yn)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so Android finds it as the static CREATOR field when unparcelling.
         */
        companion object CREATOR : Parcelable.Creator<OptionList> {
            override fun createFromParcel(`in`: Parcel): OptionList {
                return OptionList(`in`)
            }

            override fun newArray(size: Int): Array<OptionList?> {
                return arrayOfNulls(size)
            }
        }


    }


}

/*
 * Holds a code, a message and two lists of style-shop categories. StyleShopCategory is Parcelable.
 * writeToParcel writes seven string fields, the Parcel constructor reads them back in the same
 * order, and CREATOR lets Android rebuild instances from a Parcel. The nested cate_list is not
 * written, so a category passed through a Parcel arrives with a null cate_list.
 */
package com.calsaren.bean

import android.os.Parcel
import android.os.Parcelable

class StyleShopCateVo {
    var code: String? = null
    var msg: String? = null
    var shop_cate_list: ArrayList<StyleShopCategory>? = null
    var main_cate_list: ArrayList<StyleShopCategory>? = null

    class StyleShopCategory : Parcelable {
        var cid: String? = null

        var cname: String? = null

        var img_path: String? = null

        var img_name: String? = null

        var cate_list: ArrayList<StyleShopCategory>? = null

        var view_type: String? = null

        var oneDepth: String? = null

        var twoDepth: String? = null

        constructor(
                cid: String?,
                cname: String?,
                img_path: String?,
                img_name: String?,
                view_type: String?,
                oneDepth: String?,
                twoDepth: String?
        ) {
            this.cid = cid
            this.cname = cname
            this.img_path = img_path
            this.img_name = img_name
            this.view_type = view_type
            this.oneDepth = oneDepth
            this.twoDepth = twoDepth
        }

        /**
         * Returns 0 because the parcel carries no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order must match the Parcel constructor's read order exactly; adding or moving
         * a field on one side only shifts every later value into the wrong field.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(cid)
            dest.writeString(cname)
            dest.writeString(img_path)
            dest.writeString(img_name)
            dest.writeString(view_type)
            dest.writeString(oneDepth)
            dest.writeString(twoDepth)
        }

        constructor(`in`: Parcel) {
            cid = `in`.readString()
            cname = `in`.readString()
            img_path = `in`.readString()
            img_name = `in`.readString()
            view_type = `in`.readString()
            oneDepth = `in`.readString()
            twoDepth = `in`.readString()
        }

        constructor() {}

        companion object CREATOR : Parcelable.Creator<StyleShopCategory> {
            override fun createFromParcel(parcel: Parcel): StyleShopCategory {
                return StyleShopCategory(parcel)
            }

            /**
             * Returns a null-filled array of the requested size, used when Android reads arrays of
             * categories.
             */
            override fun newArray(size: Int): Array<StyleShopCategory?> {
                return arrayOfNulls(size)
            }
        }
    }
}

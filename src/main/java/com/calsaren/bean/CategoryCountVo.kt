/*
 * Holds a count response: code, msg, an integer total and a list of Category entries. Each
 * Category carries an id, a Long count, a name and an Int child flag. It can be flattened into a
 * Parcel and rebuilt from one through CREATOR. Two Category objects count as the same whenever
 * their cid matches, so sets and list lookups treat entries by id alone.
 */
package com.calsaren.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.ArrayList

class CategoryCountVo : Serializable {

    var code: String? = null
    var msg: String? = null
    var total_count: Int = 0
    /**
     * Starts as an empty list rather than null, so callers can iterate it without a null check.
     */
    var filter_list: ArrayList<Category> = arrayListOf()

    class Category : Parcelable {

        companion object CREATOR : Parcelable.Creator<Category> {
            override fun createFromParcel(parcel: Parcel): Category {
                return Category(parcel)
            }

            override fun newArray(size: Int): Array<Category?> {
                return arrayOfNulls(size)
            }
        }

        var cid: String? = null
        var count: Long = 0
        var cname: String? = null
        var hasChild: Int = 0

        constructor(cid: String?, count: Long, cname: String?, hasChild: Int) {
            this.cid = cid
            this.count = count
            this.cname = cname
            this.hasChild = hasChild
        }

        // Compares cid only, so entries with equal ids but different counts or names are equal;
        // two null ids also match, and hashCode returns 0 for both.
        override fun equals(other: Any?): Boolean {
            return other is Category && other.cid == cid
        }

        override fun hashCode(): Int = cid?.hashCode() ?: 0

        override fun describeContents(): Int = 0

        // Field order here (cid, count, cname, hasChild) must match the read order in the Parcel
        // constructor, or values land in the wrong fields.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(cid)
            dest.writeLong(count)
            dest.writeString(cname)
            dest.writeInt(hasChild)
        }

        // Reads in the same order writeToParcel writes; a null cid or cname stays null, since no
        // default is applied here.
        constructor(`in`: Parcel) {
            cid = `in`.readString()
            count = `in`.readLong()
            cname = `in`.readString()
            hasChild = `in`.readInt()
        }

        // Leaves every field at its default: null ids and names, count 0, hasChild 0.
        constructor()
    }
}

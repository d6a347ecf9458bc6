/*
 * A theme detail response: header text, filters, categories and deals, plus row wrappers with
 * fixed view types (2 for info, 3 for categories, 4 for filters, 5 by default for deals) for use
 * in a list. setThemeDetailInfo copies the header fields into detail_info, so it must run after
 * those fields are filled. CateList, FilterList and ThemeDetailInfo are Parcelable, and each reads
 * its strings in the same order it writes them.
 */
package com.calsaren.bean

import android.os.Parcel
import android.os.Parcelable
import com.calsaren.base.ViewTypeInfo

class BestThemeDetailVo {
    var code: String? = null
    var msg: String? = null
    var deal_cnt: String? = null
    var theme_type: String? = null
    var title: String? = null
    var content: String? = null
    var background_img_path: String? = null
    var background_img_name: String? = null
    var deal_title: String? = null

    var filter_list: ArrayList<FilterList>? = null
    var cate_list: ArrayList<CateList>? = null
    var deal_list: ArrayList<ProductDeal>? = null

    var detail_info: ThemeDetailInfo? = null
    /**
     * Reuses an existing detail_info and overwrites its four fields; later changes to title or the
     * other header fields reach detail_info only when this is called again.
     */
    fun setThemeDetailInfo() {
        if (detail_info == null) detail_info = ThemeDetailInfo()
        detail_info!!.title = title
        detail_info!!.content = content
        detail_info!!.background_img_path = background_img_path
        detail_info!!.background_img_name = background_img_name
    }

    /**
     * The only constructor reads from a Parcel. init reads cid and then cname, which matches the
     * order in writeToParcel, and the two must stay in step.
     */
    class CateList(`in`: Parcel) : Parcelable {
        var cid: String? = null
        var cname: String? = null
        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeString(cid)
            parcel.writeString(cname)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
         * unmarshalling looks up.
         */
        companion object CREATOR : Parcelable.Creator<CateList> {
            override fun createFromParcel(parcel: Parcel): CateList {
                return CateList(parcel)
            }

            override fun newArray(size: Int): Array<CateList?> {
                return arrayOfNulls(size)
            }
        }

        init {
            cid = `in`.readString()
            cname = `in`.readString()
        }
    }

    class CateListRow() : ViewTypeInfo() {
        var cateLists: ArrayList<CateList>? = null

        init {
            viewType = 3
        }
    }

    /**
     * Reads and writes the same way as CateList: fd_name first, then fd_code.
     */
    class FilterList(`in`: Parcel) : Parcelable {
        var fd_name: String? = null
        var fd_code: String? = null
        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeString(fd_name)
            parcel.writeString(fd_code)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<FilterList> {
            override fun createFromParcel(parcel: Parcel): FilterList {
                return FilterList(parcel)
            }

            override fun newArray(size: Int): Array<FilterList?> {
                return arrayOfNulls(size)
            }
        }

        init {
            fd_name = `in`.readString()
            fd_code = `in`.readString()
        }
    }

    class FilterListRow() : ViewTypeInfo() {
        var filterLists: ArrayList<FilterList>? = null

        init {
            viewType = 4
        }
    }

    /**
     * The no-argument constructor gives view type 5; the other lets callers reuse the same deal
     * row under any view type.
     */
    class DealListRow : ViewTypeInfo {
        var dealitem: ProductListVo.DealInfo? = null

        constructor() {
            viewType = 5
        }

        constructor(viewType: Int) {
            this.viewType = viewType
        }
    }

    class ThemeDetailInfoRow() : ViewTypeInfo() {
        var themeDetailInfo: ThemeDetailInfo? = null

        init {
            viewType = 2
        }
    }

    class ThemeDetailInfo() : Parcelable {
        var title: String? = null
        var content: String? = null
        var background_img_path: String? = null
        var background_img_name: String? = null
        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeString(title)
            parcel.writeString(content)
            parcel.writeString(background_img_path)
            parcel.writeString(background_img_name)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Reads the four strings in the order writeToParcel writes them.
         */
        constructor(`in`: Parcel) : this() {
            title = `in`.readString()
            content = `in`.readString()
            background_img_path = `in`.readString()
            background_img_name = `in`.readString()
        }

        companion object CREATOR : Parcelable.Creator<ThemeDetailInfo> {
            override fun createFromParcel(parcel: Parcel): ThemeDetailInfo {
                return ThemeDetailInfo(parcel)
            }

            override fun newArray(size: Int): Array<ThemeDetailInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * A view row that builds its content list lazily, keeps the chosen category id and reports the
 * selected tab position as a string.
 */
package com.calsaren.bean

import android.text.TextUtils
import com.calsaren.base.ViewTypeInfo

class ShoppingNTalkRow(viewType: Int) : ViewTypeInfo(viewType) {
    var mShoppingNTalks: ArrayList<ShoppingNTalkVo.ShoppingNTalk>? = null
    var mSelectCid: String? = null //선택한 카테고리
    /**
     * The getter returns "1" whenever the stored value is null or empty.
     */
    var mSelectTabPosition: String? = null
        get() = if (!TextUtils.isEmpty(field)) field else "1"

    // Despite its name, this stores the tab position.
    fun getSelectTabPosition(mSelectTabPosition: String?) {
        this.mSelectTabPosition = mSelectTabPosition
    }

    fun addData(item: ShoppingNTalkVo.ShoppingNTalk) {
        // The list is created on the first add, so size() stays 0 until then.
        if (mShoppingNTalks == null) mShoppingNTalks = ArrayList()
        mShoppingNTalks!!.add(item)
    }

    fun getItem(index: Int): ShoppingNTalkVo.ShoppingNTalk? {
        // Any index at or past size() returns null, which covers the case where no item has been
        // added yet.
        return if (index < size()) {
            mShoppingNTalks!![index]
        } else null
    }

    fun size(): Int {
        return if (mShoppingNTalks != null) {
            mShoppingNTalks!!.size
        } else 0
    }
}

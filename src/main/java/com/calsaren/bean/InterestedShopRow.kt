package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

/**
 * 관심매장의 매장리스트를 표현하기 위한 bean
 */
class InterestedShopRow(viewType: Int) : ViewTypeInfo(viewType) {

    var shopData : ShopFilterData? = null

    /** 선택 여부  */
    var isSelect: Boolean = false

    /** 검색 결과 없음을 표시 하는 용도  */
    var isNoSearch: Boolean = false

    /**
     * 다른 객체라도 매장의 sid가 같으면 같다고 판단하기 위한 용도
     */
    override fun equals(other: Any?): Boolean {
        // Matches on shopData.sid only and ignores isSelect and isNoSearch. Two rows with no
        // shopData, or with both sids null, count as equal.
        if (other is InterestedShopRow) {
            return shopData?.sid == other.shopData?.sid
        }
        return false
    }

}

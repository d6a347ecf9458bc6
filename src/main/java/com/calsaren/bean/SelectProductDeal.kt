/*
 * ProductDeal with a selection flag that equality ignores.
 */
package com.calsaren.bean

import android.text.TextUtils

class SelectProductDeal : ProductDeal() {
    var isSelected: Boolean = false

    override fun equals(other: Any?): Boolean {
        if(other is SelectProductDeal) {
            // Matches on did if non-empty, else on mall_deal_id; with both empty, it equals
            // nothing, not even itself.
            return if(!TextUtils.isEmpty(did)) {
                other.did == did
            } else if(!TextUtils.isEmpty(mall_deal_id)) {
                other.mall_deal_id == mall_deal_id
            } else false
        }

        return super.equals(other)
    }
}

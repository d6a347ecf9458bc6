/*
 * Adds a deal count to a ViewTypeInfo row; the constructor value replaces the 0 default.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class LikeSectionItem(viewType: Int, deal_count: Int) : ViewTypeInfo(viewType) {

    var deal_count: Int = 0

    init {
        this.deal_count = deal_count
    }

}

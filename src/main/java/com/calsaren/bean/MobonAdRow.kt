/*
 * Wraps one ad record as a list row and sets its view type after construction.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class MobonAdRow(viewType: Int, val ad: MobonListVo.Data) : ViewTypeInfo() {
    init {
        setViewType(viewType)
    }
}

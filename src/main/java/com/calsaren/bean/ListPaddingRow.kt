/*
 * A ViewTypeInfo row with a fixed view type, holding a background resource id and a height in
 * pixels.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class ListPaddingRow : ViewTypeInfo(212) {

    /**
     * 배경 리소스 id
     */
    var bgRes = -1
    var heightPixel: Int = 0

}

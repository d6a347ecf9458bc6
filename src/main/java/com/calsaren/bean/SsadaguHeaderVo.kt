/*
 * A default-constructed view-type row that holds only a header title.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class SsadaguHeaderVo : ViewTypeInfo() {

    var headerTitle: String? = null
}

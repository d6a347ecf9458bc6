/*
 * Row type that only forwards the given view type to ViewTypeInfo.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class AdlibNativeItemRow(viewType: Int) : ViewTypeInfo(viewType)

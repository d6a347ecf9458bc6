package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

/**
 * Shop entry row with id, name and url, passing view type 101.
 */
class Top100ShopSelectShopRow(var id: String, var name: String, var url: String) : ViewTypeInfo(101)

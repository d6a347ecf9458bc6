package com.calsaren.bean

/**
 * Shop entry with id, name and logo image location.
 */
class Top100SocialTopShopData {
	var shop_logo_name: String? = null
	var shop_logo_path: String? = null
	var sid: String? = null
	var sname: String? = null
}

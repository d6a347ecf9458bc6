package com.calsaren.bean

/**
 * Category entry with id, name and icon image location.
 */
class Top100SocialTopCategoryData {
	var cid: String? = null
	var cname: String? = null
	var icon_img_name: String? = null
	var icon_img_path: String? = null
}

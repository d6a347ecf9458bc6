package com.calsaren.bean

import java.io.Serializable

/**
 * prdid is an Int, and lookups match it against its decimal text.
 */
class PersonalRecommend(
    // personal recommend id
    var prdid : Int,
    var prname : String // item name
) : Serializable {
    /* 상품 이미지 Path */
    var img_path: String? = null
    /* 상품 이미지 Name */
    var img_name: String? = null
}

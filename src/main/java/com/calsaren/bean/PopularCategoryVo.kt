package com.calsaren.bean

class PopularCategoryVo {
    var code: String? = null
    var msg: String? = null

    /**
     * Each PopularCate requires non-null cid, cname and img_url.
     */
    var popular_cate_list: ArrayList<PopularCate>? = null

    /**
     * 인기 카테고리
     */
    class PopularCate (
        var cid : String,  // 카테고리 아이디
        var cname : String,  // 카테고리 이름
        var img_url : String // 이미지
    )
}

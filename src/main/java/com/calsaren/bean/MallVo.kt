package com.calsaren.bean

class MallVo {
    var code: String? = null //결과코드
    var msg: String? =  null //결과메세지
    var mdate_hhmiss: String? =  null //목록 최신 업데이트 시점, 시분초
    var mall_list: ArrayList<MallDataDB>? = null
    class MallDataDB(var smid: String, var name: String) {
        /**
         * Every entry starts selected until changed.
         */
        var isSelect = true
    }
}

/*
 * Holds a response code, a message and a nullable list of feedback history entries.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class FeedbackHistoryVo {
    var code: String? = null
    var msg: String? = null
    var feedback_list: ArrayList<FeedbackHistory>? = null

    /**
     * Each entry is a list row with its view type fixed at 0 through the ViewTypeInfo constructor.
     * Every text field starts as null.
     */
    class FeedbackHistory : ViewTypeInfo(0) {
        var iid: String? = null
        var ans_contents: String? = null
        var answer_yn: String? = null
        var contents: String? = null
        var i_status: String? = null
        var i_sub_type: String? = null
        var i_type: String? = null
        var rdate_time: String? = null
        var title: String? = null
        var file_url: String? = null
    }
}

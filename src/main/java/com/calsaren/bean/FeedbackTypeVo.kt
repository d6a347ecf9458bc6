/*
 * Holds a response code, a message and a tree of feedback types. Each type can hold its own list
 * of subtypes, built from the same class.
 */
package com.calsaren.bean

class FeedbackTypeVo {
    var code: String? = null
    var msg: String? = null
    var feedback_type: ArrayList<FeedbackType>? = null

    class FeedbackType {
        var cg_cid: String? = null
        var codename: String? = null
        var subCodeList: ArrayList<FeedbackType>? = null
    }

    /**
     * Single-letter string constants that can be reached through the class name without an
     * instance.
     */
    companion object {
        const val SERVICE_COOCHA = "H"
        const val SERVICE_COOCHA_MALL = "G"
        const val SERVICE_COOCHA_SLIDE = "F"
    }
}

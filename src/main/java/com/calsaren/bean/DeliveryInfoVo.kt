/*
 * Carries a parcel tracking result: order, sender and receiver details, completion state, item and
 * ad info. It also holds a list of tracking steps, and each step is a ViewTypeInfo so it can be
 * bound as a list row.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo
import java.util.ArrayList

class DeliveryInfoVo {
    var level: String? = null
    var result: String? = null
    var status: String? = null
    var msg: String? = null
    /**
     * Defaults to "200" until a response sets it, the same default used in DeliveryCodeVo.
     */
    var code: String? = "200"
    var orderNumber: String? = null
    var senderName: String? = null
    var receiverName: String? = null
    var receiverAddr: String? = null
    var recipient: String? = null
    var completeYN: String? = null
    var invoiceNo: String? = null
    var estimate: String? = null
    var complete: Boolean? = null
    var itemImage: String? = null
    var itemName: String? = null
    var adUrl: String? = null
    var trackingDetails: ArrayList<TrackingDetails>? = null

    /**
     * isFirst, isLast and isDateParser default to false and are never set in this code. parserDate
     * and parserTime sit alongside the raw time value and its string form.
     */
    class TrackingDetails : ViewTypeInfo() {
        var isFirst: Boolean = false
        var isLast: Boolean = false
        var isDateParser: Boolean = false
        var level: String? = null
        var kind: String? = null
        var manName: String? = null
        var manPic: String? = null
        var remark: String? = null
        var parserDate: String? = null
        var parserTime: String? = null
        var time: Long? = null
        var timeString: String? = null
        var where: String? = null
        var telno: String? = null
        var telno2: String? = null
        var code: String? = null
    }
}
